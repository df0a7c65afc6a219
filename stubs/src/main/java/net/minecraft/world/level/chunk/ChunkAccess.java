/* Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkAccess, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A 16x16 column of the level, as a view of the level's blocks. */
public abstract class ChunkAccess implements BlockGetter {
    protected final Level level;
    protected final int chunkX, chunkZ;

    protected ChunkAccess(Level level, int chunkX, int chunkZ) {
        this.level = level; this.chunkX = chunkX; this.chunkZ = chunkZ;
    }

    @Override public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); } // getBlockState

    /** getHeight: the y of the highest counted block (the level's height minus one); x and z are taken inside this chunk (only their low 4 bits count). */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        return level.m_6924_(type, chunkX * 16 + (x & 15), chunkZ * 16 + (z & 15)) - 1;
    }

    public int hostChunkX() { return chunkX; }
    public int hostChunkZ() { return chunkZ; }
}
