/* Stand-in for Minecraft's net.minecraft.world.entity.Pose, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity;

/** The body pose an entity's size is taken for. */
public enum Pose { STANDING, CROUCHING, SWIMMING, SLEEPING, DYING }
