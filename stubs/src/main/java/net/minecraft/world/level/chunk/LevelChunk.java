/* Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

/** A loaded chunk of a level (a view of the level's blocks). */
public class LevelChunk extends ChunkAccess {
    /** Host: the view of chunk (chunkX, chunkZ) of the level. */
    public LevelChunk(Level level, int chunkX, int chunkZ) { super(level, chunkX, chunkZ); }

    @Override public FluidState m_6425_(BlockPos pos) { return level.m_6425_(pos); } // getFluidState

    public Level hostLevel() { return level; }
}
