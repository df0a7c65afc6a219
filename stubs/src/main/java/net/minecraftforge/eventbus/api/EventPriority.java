/* Stand-in for Forge's net.minecraftforge.eventbus.api.EventPriority, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.eventbus.api;

/** Listener order: HIGHEST runs first. */
public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
