/* Stand-in for Minecraft's net.minecraft.world.entity.monster.Enemy, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {}
