/* Stand-in for Minecraft's net.minecraft.world.entity.MobSpawnType, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity;

/** Why a mob is being spawned. */
public enum MobSpawnType { NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, BREEDING, MOB_SUMMONED, EVENT, COMMAND, SPAWN_EGG }
