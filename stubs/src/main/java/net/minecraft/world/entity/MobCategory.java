/* Stand-in for Minecraft's net.minecraft.world.entity.MobCategory, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity;

/** The spawn category of an entity type. */
public enum MobCategory { MONSTER, CREATURE, AMBIENT, WATER_CREATURE, MISC }
