/* Stand-in for Minecraft's net.minecraft.world.level.PathNavigationRegion, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** The chunks between two positions, read by the path finder; outside them everything is air. */
public class PathNavigationRegion implements BlockGetter {
    protected final Level level;
    private final int minChunkX, minChunkZ, maxChunkX, maxChunkZ;

    public PathNavigationRegion(Level level, BlockPos from, BlockPos to) {
        this.level = level;
        this.minChunkX = Math.min(from.m_123341_(), to.m_123341_()) >> 4;
        this.maxChunkX = Math.max(from.m_123341_(), to.m_123341_()) >> 4;
        this.minChunkZ = Math.min(from.m_123343_(), to.m_123343_()) >> 4;
        this.maxChunkZ = Math.max(from.m_123343_(), to.m_123343_()) >> 4;
    }

    private boolean covers(int chunkX, int chunkZ) {
        return chunkX >= minChunkX && chunkX <= maxChunkX && chunkZ >= minChunkZ && chunkZ <= maxChunkZ
                && level.m_151577_(chunkX << 4, chunkZ << 4);
    }

    @Override public BlockState m_8055_(BlockPos pos) { // getBlockState
        return covers(pos.m_123341_() >> 4, pos.m_123343_() >> 4) ? level.m_8055_(pos) : Blocks.f_50016_.m_49966_();
    }

    @Override public FluidState m_6425_(BlockPos pos) { // getFluidState
        return covers(pos.m_123341_() >> 4, pos.m_123343_() >> 4) ? level.m_6425_(pos) : FluidState.hostEmpty();
    }

    /** getChunkForCollisions: the chunk when the region covers it, else null. */
    public BlockGetter m_7925_(int chunkX, int chunkZ) {
        return covers(chunkX, chunkZ) ? level.m_6325_(chunkX, chunkZ) : null;
    }

    /** Host: the level this region reads. */
    public Level hostLevel() { return level; }
}
