/* Stand-in for Minecraft's net.minecraft.world.entity.PathfinderMob, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that finds paths on foot. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
