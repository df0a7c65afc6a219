/*
 * Checks the foundation filler under the big city. The perimeter comes from a resource holding a
 * point count followed by short (dx, dz) pairs, offset from the marker by (16, -144). Each tick
 * fills at most 16 points: it fills a cut-out column at y 62 and 61, skips a column topped by a
 * log and never replaces a log. Once every point is done, the marker gains rx_city_foundation_v2
 * and its stored index equals the point count.
 */
package com.jalrenor.city;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import java.io.DataInputStream;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class CityFoundationTest {
    @Test
    void fillsUnderTheBigCityPerimeterSixteenPointsATickThenTagsDone() throws Exception {
        int[][] edges;
        try (DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/data/jalrenor/city_foundation_edges.bin"))) {
            edges = new int[in.readInt()][2];
            for (int[] e : edges) { e[0] = in.readShort(); e[1] = in.readShort(); }
        }
        Host.loadMod(Dist.DEDICATED_SERVER);
        MinecraftServer server = Host.startServer();
        ServerLevel level = server.hostLevel();
        Entity marker = EntityType.ITEM_DISPLAY.m_20615_(level);
        marker.m_7678_(0.5, 64, 0.5, 0f, 0f);
        marker.m_20049_("rx_city_ground");
        marker.m_20049_("rx_city_big_v1");
        level.m_7967_(marker);
        // The perimeter hangs off the marker at (16, -144); hollow out under three of its points.
        BlockPos first = new BlockPos(16 + edges[0][0], 62, -144 + edges[0][1]);
        BlockPos later = new BlockPos(16 + edges[16][0], 62, -144 + edges[16][1]);
        BlockPos tree = new BlockPos(16 + edges[1][0], 62, -144 + edges[1][1]);
        // Each carved point gets air at y 62 over water at y 61, giving the filler a hollow to
        // fill.
        for (BlockPos p : new BlockPos[] {first, later, tree}) {
            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
            level.m_7731_(p.m_7495_(), Blocks.hostGet("water").m_49966_(), 2);
        }
        level.m_7731_(tree.m_7918_(0, 1, 0), Blocks.hostGet("oak_log").m_49966_(), 2);
        // A log buried under a surface that qualifies, with water below it.
        BlockPos buried = new BlockPos(16 + edges[2][0], 62, -144 + edges[2][1]);
        level.m_7731_(buried, Blocks.hostGet("oak_log").m_49966_(), 2);
        level.m_7731_(buried.m_7495_(), Blocks.hostGet("water").m_49966_(), 2);
        server.hostTick();
        assertTrue(level.m_8055_(first).m_60713_(Blocks.f_50069_) && level.m_8055_(first.m_7495_()).m_60713_(Blocks.f_50069_));
        // Index 16 is the 17th point, outside the first tick's batch, so it stays air until the
        // second tick.
        assertTrue(level.m_8055_(later).m_60795_(), "past the first 16 points");
        assertTrue(level.m_8055_(tree).m_60795_(), "a tree's column is skipped");
        assertTrue(level.m_8055_(buried).m_60713_(Blocks.hostGet("oak_log")), "a tree block is never overwritten");
        assertTrue(level.m_8055_(buried.m_7495_()).m_60713_(Blocks.f_50069_));
        server.hostTick();
        assertTrue(level.m_8055_(later).m_60713_(Blocks.f_50069_));
        // Rounds up: for 100 points, (100 + 15) / 16 gives 7 ticks.
        int ticks = (edges.length + 15) / 16;
        // Two ticks have already run, and this loop brings the total to ticks - 1. That is one
        // short of the last batch, so the done tag must still be absent.
        for (int t = 2; t < ticks - 1; t++) server.hostTick();
        assertFalse(marker.m_19880_().contains("rx_city_foundation_v2"));
        server.hostTick();
        assertTrue(marker.m_19880_().contains("rx_city_foundation_v2"));
        assertEquals(edges.length, marker.getPersistentData().m_128451_("rx_city_foundation_index_v2"));
    }
}
