/*
 * Picks the overworld spawn point. It searches from the origin for a forest biome, then walks
 * square rings around the hit for a column whose surface passes the below-block check and whose
 * biome still matches. It writes that column as the spawn. A missing biome, no matching column or
 * any thrown error leaves the default spawn placement untouched.
 */
package com.jalrenor;

import com.mojang.datafixers.util.Pair;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Moves the overworld spawn into a forest biome near the origin when one is found.
 */
@Mod.EventBusSubscriber(modid = "jalrenor")
public class ForestSpawn {

    @SubscribeEvent
    public static void onCreateSpawn(LevelEvent.CreateSpawnPosition event) {
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        // Overworld only; Nether/End spawns stay vanilla.
        if (sl.m_46472_() != Level.f_46428_) return;
        ServerLevelData settings = event.getSettings();
        try {
            // Prefer the plain forest biome; allow any forest only if none found nearby.
            Predicate<Holder<Biome>> strict = h -> h.m_203565_(Biomes.f_48205_);
            Predicate<Holder<Biome>> any = h -> h.m_203656_(BiomeTags.f_207611_);
            BlockPos origin = BlockPos.f_121853_;
            // The search runs from the origin with the fixed arguments 6400, 32 and 64. A null
            // result means nothing matched, which triggers the retry with the looser tag-based
            // predicate.
            Pair<BlockPos, Holder<Biome>> res = sl.m_215069_(strict, origin, 6400, 32, 64);
            Predicate<Holder<Biome>> chosen = strict;
            if (res == null) {
                res = sl.m_215069_(any, origin, 6400, 32, 64);
                // The ring scan below must test the same predicate that produced res, so chosen is
                // switched together with it.
                chosen = any;
            }
            if (res == null) return; // vanilla spawn
            BlockPos at = res.getFirst();
            BlockPos spot = null;
            // dry ground, verified inside the CHOSEN biome
            scan:
            for (int r = 0; r <= 96; r += 8) {
                // Rings grow by 8 up to 96, and nearer rings are tried first. r = 0 tests only the
                // hit itself; r = 8 keeps the 8 border cells of a 3 by 3 grid.
                for (int dx = -r; dx <= r; dx += 8) {
                    for (int dz = -r; dz <= r; dz += 8) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                        int x = at.m_123341_() + dx;
                        int z = at.m_123343_() + dz;
                        // x >> 4 and x & 15 split a block coordinate into chunk and in-chunk
                        // column, negatives included: x = -1 gives chunk -1, column 15. The +1 on
                        // the next line puts the feet on top of the highest motion-blocking,
                        // non-leaf block.
                        ChunkAccess chunk = sl.m_6325_(x >> 4, z >> 4);
                        int y = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x & 15, z & 15) + 1;
                        BlockPos p = new BlockPos(x, y, z);
                        if (sl.m_6425_(p.m_7495_()).m_76178_()
                                && chosen.test(sl.m_204166_(p))) {
                            spot = p;
                            break scan;
                        }
                    }
                }
            }
            if (spot == null) return; // vanilla spawn
            settings.m_7250_(spot, 0f);
            // Cancelling keeps this spawn instead of letting the default placement overwrite it.
            event.setCanceled(true);
        } catch (Throwable ignored) {
            // never block world creation — vanilla spawn fallback
        }
    }
}
