/*
 * Builds up the ground under city markers on the server, a little each tick. At the end of each
 * server level tick it looks for entities tagged "rx_city_ground" and "rx_city_big_v1", walks a
 * fixed list of (dx, dz) perimeter offsets loaded once from a bundled binary resource, and fills
 * downward under each qualifying surface block. All markers in a level share one budget of 16
 * perimeter points per tick. Each marker's progress lives in its persistent data, and the marker
 * gets the DONE tag once it is finished.
 */
package com.jalrenor.city;

import java.io.DataInputStream;
import java.io.IOException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jalrenor")
public final class CityFoundation {
    /**
     * Persistent-data key for the next perimeter index of a marker, so work resumes on later ticks
     * and after a reload.
     */
    private static final String KEY = "rx_city_foundation_index_v2";
    private static final String DONE = "rx_city_foundation_v2";
    /**
     * Loaded during class initialisation, so a read failure makes the class itself fail to
     * initialise.
     */
    private static final int[][] EDGES = load();

    /**
     * Format: an int count, then that many pairs of signed shorts (dx, dz). A negative count or
     * one above 10000 is rejected. A missing resource also ends in the IllegalStateException,
     * because reading from a null stream throws inside the try.
     */
    private static int[][] load() {
        try (DataInputStream in = new DataInputStream(CityFoundation.class.getResourceAsStream("/data/jalrenor/city_foundation_edges.bin"))) {
            int n = in.readInt();
            if (n < 0 || n > 10_000) throw new IOException("Invalid city perimeter");
            int[][] out = new int[n][2];
            for (int[] e : out) { e[0] = in.readShort(); e[1] = in.readShort(); }
            return out;
        } catch (Exception e) { throw new IllegalStateException("Cannot read city foundation perimeter", e); }
    }

    /**
     * Tree blocks are never overwritten, and a tree at the surface skips the whole column.
     */
    private static boolean tree(BlockState s) {
        return s.m_204336_(BlockTags.f_13035_) || s.m_204336_(BlockTags.f_13106_)
                || s.m_60713_(Blocks.f_220833_) || s.m_60713_(Blocks.f_220834_);
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END || !(ev.level instanceof ServerLevel level)) return;
        // This budget is shared across every marker in this level for this tick, not given to each
        // one.
        int budget = 16;
        for (Entity marker : level.m_8583_()) {
            if (!marker.m_19880_().contains("rx_city_ground") || !marker.m_19880_().contains("rx_city_big_v1")
                    || marker.m_19880_().contains(DONE)) continue;
            // A missing key reads as 0. The clamp guards against a stored negative index.
            int i = Math.max(0, marker.getPersistentData().m_128451_(KEY));
            // Perimeter origin relative to the marker entity.
            int ox = (int) Math.floor(marker.m_20185_() + 15.5D);
            int oz = (int) Math.floor(marker.m_20189_() - 144.5D);
            int groundY = (int) Math.floor(marker.m_20186_()) - 1;
            while (i < EDGES.length && budget > 0) {
                int x = ox + EDGES[i][0], z = oz + EDGES[i][1];
                // Skipped points still use up budget and advance the index, so they are never
                // visited again.
                i++; budget--;
                BlockPos surface = new BlockPos(x, groundY, z);
                BlockState existing = level.m_8055_(surface);
                if (tree(existing) || !existing.m_60783_(level, surface, Direction.UP)) continue;
                // Fill the column below the perimeter block until solid ground is reached.
                for (int y = groundY - 1; y >= Math.max(level.m_141937_(), groundY - 128); y--) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = level.m_8055_(p);
                    // Tree blocks are kept and passed over. Fills cells that are replaceable or
                    // holding fluid. The first cell that is none of these ends the column.
                    if (tree(s)) continue;
                    if (s.m_247087_() || !s.m_60819_().m_76178_()) {
                        level.m_7731_(p, Blocks.f_50069_.m_49966_(), 2);
                    } else break;
                }
            }
            // Progress is saved even when the budget ran out partway through the perimeter.
            marker.getPersistentData().m_128405_(KEY, i);
            if (i >= EDGES.length) marker.m_20049_(DONE);
            // When the budget is spent, the remaining markers wait for a later tick, even if this
            // marker just finished.
            if (budget == 0) break;
        }
    }

    private CityFoundation() {}
}
