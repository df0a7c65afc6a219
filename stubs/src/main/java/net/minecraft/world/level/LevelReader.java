/* Stand-in for Minecraft's net.minecraft.world.level.LevelReader, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Read access to a world: blocks, heights, biomes, chunks, collisions. */
public interface LevelReader extends BlockGetter {
    boolean m_5776_();                                   // isClientSide
    int m_141937_();                                     // getMinBuildHeight
    int m_151558_();                                     // getMaxBuildHeight
    int m_6924_(Heightmap.Types type, int x, int z);     // getHeight
    Holder<Biome> m_204166_(BlockPos pos);               // getBiome
    ChunkAccess m_6325_(int chunkX, int chunkZ);         // getChunk
    boolean m_46805_(BlockPos pos);                      // hasChunkAt
    boolean m_151577_(int x, int z);                     // hasChunkAt(blockX, blockZ)
    boolean m_46832_(BlockPos from, BlockPos to);        // hasChunksAt
    boolean m_46855_(AABB box);                          // containsAnyLiquid
    boolean m_45527_(BlockPos pos);                      // canSeeSky
    boolean m_45772_(AABB box);                          // noCollision
    boolean m_45756_(Entity entity, AABB box);           // noCollision
    boolean m_45786_(Entity entity);                     // noCollision
    Iterable<VoxelShape> m_186434_(Entity entity, AABB box); // getBlockCollisions
    WorldBorder m_6857_();                               // getWorldBorder
}
