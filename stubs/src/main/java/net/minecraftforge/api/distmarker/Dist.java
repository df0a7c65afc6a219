/* Stand-in for Forge's net.minecraftforge.api.distmarker.Dist, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
