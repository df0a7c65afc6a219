/*
 * Builds a small city on a hosted server and checks how citizens populate it and react. Eight
 * paved rows of population slots surround a ground marker tagged rx_city_ground, tied to the
 * player by a shared rx_pid of 5. One test samples every second for 24 seconds: each new citizen
 * must appear on paving at least 24 blocks from the player, at most two a second, until 39 of 40
 * slots fill, and the last fills once the player leaves. The other test checks that a revenge rex
 * frightens a citizen only once it can be seen, and that the citizen then runs away.
 */
package com.jalrenor.citizen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModEntities;
import host.Host;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CityCitizensTest {
    static final Block PAVING = Blocks.hostGet("smooth_stone");
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;

    void set(Entity e, String objective, int value) {
        Scoreboard board = level.m_6188_();
        // Creates the objective on first use, so scores can be set in any order.
        if (board.m_83477_(objective) == null) board.hostAddObjective(objective);
        board.m_83471_(e.m_6302_(), board.m_83477_(objective)).m_83402_(value);
    }

    List<CitizenEntity> citizens() {
        return level.hostEntities().stream().filter(e -> e instanceof CitizenEntity).map(e -> (CitizenEntity) e).toList();
    }

    /**
     * Counts as on a street when the block just below the entity's feet is the paving.
     */
    boolean onStreet(Entity e) {
        return level.m_8055_(new BlockPos((int) Math.floor(e.m_20185_()), (int) Math.floor(e.m_20186_()) - 1,
                (int) Math.floor(e.m_20189_()))).m_60713_(PAVING);
    }

    @BeforeEach
    void city() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        server = Host.startServer();
        level = server.hostLevel();
        player = Host.login(server, "Dev");
        for (Entity e : level.hostEntities()) if (e instanceof TRexEntity) e.m_146870_(); // the join rex
        // A street along each row of population slots around a ground marker at (0.5, 64, 0.5).
        for (int row = 0; row < 8; row++)
            for (int x = -130; x <= 80; x++)
                level.m_7731_(new BlockPos(x, 63, (int) Math.floor(0.5 + (row - 3.5) * 34)), PAVING.m_49966_(), 2);
        // The paving rows above sit 34 blocks apart at z = floor(0.5 + (row - 3.5) * 34). Row 3
        // lands at z -17, the block under the player's later spot at z -16.5, and this marker at
        // (0.5, 64, 0.5) is their centre.
        Entity ground = EntityType.ITEM_DISPLAY.m_20615_(level);
        ground.m_7678_(0.5, 64, 0.5, 0f, 0f);
        ground.m_20049_("rx_city_ground");
        level.m_7967_(ground);
        set(ground, "rx_pid", 5);
        set(player, "rx_pid", 5);
        set(player, "rx_hel", 2);
        // Standing on the street of the first slot in spawn order (slot 17, centre -19.5, -16.5).
        player.m_7678_(-19.5, 64, -16.5, 0f, 0f);
    }

    @Test
    void citizensAppearOnStreetsAwayFromThePlayerTwoASecondAndWalk() {
        Map<CitizenEntity, double[]> seen = new HashMap<>();
        // Each pass covers one second of 20 ticks, and citizens not yet in the map are those that
        // appeared during that second.
        for (int second = 0; second < 24; second++) {
            for (int t = 0; t < 20; t++) server.hostTick();
            int fresh = 0;
            for (CitizenEntity c : citizens()) {
                if (seen.containsKey(c)) continue;
                fresh++;
                seen.put(c, new double[] {c.m_20185_(), c.m_20189_()});
                assertTrue(onStreet(c), "spawned on the paving");
                // The 24-block minimum is measured horizontally, ignoring height.
                assertTrue(Math.hypot(c.m_20185_() - player.m_20185_(), c.m_20189_() - player.m_20189_()) >= 24);
            }
            // Two a second over 24 seconds allows up to 48, which is enough for the 39 expected.
            assertTrue(fresh <= 2, "second " + second + ": " + fresh);
        }
        // Every slot but the one under the player is filled.
        assertEquals(39, citizens().size());
        // Counts the citizens now more than 3 blocks horizontally from where they were first seen.
        long walked = seen.entrySet().stream().filter(e -> Math.hypot(e.getKey().m_20185_() - e.getValue()[0],
                e.getKey().m_20189_() - e.getValue()[1]) > 3).count();
        assertTrue(walked > 20, "walked: " + walked);
        assertTrue(citizens().stream().allMatch(this::onStreet));
        // Once the player walks off, the last slot fills, and no more than the 40 come.
        player.m_7678_(-19.5, 64, 60, 0f, 0f);
        for (int t = 0; t < 200; t++) server.hostTick();
        assertEquals(40, citizens().size());
    }

    @Test
    void citizensRunFromARevengeRexInView() {
        // Ten seconds of ticks let citizens spawn before one is picked.
        for (int t = 0; t < 200; t++) server.hostTick();
        CitizenEntity c = citizens().get(0);
        TRexEntity rex = ModEntities.TREX.get().m_20615_(level);
        rex.m_7678_(c.m_20185_() + 30, 64, c.m_20189_(), 0f, 0f);
        rex.m_20049_("rx_city_revenge");
        rex.m_20049_("rx_city_warmup");
        // The rex starts flagged as unseen, so the first 40 ticks show that it scares nobody. Once
        // the flag is cleared, panic must start within 21 ticks.
        rex.m_6842_(true);
        level.m_7967_(rex);
        set(rex, "rx_pid", 5);
        for (int t = 0; t < 40; t++) server.hostTick();
        assertFalse(c.panicking(), "an unseen rex frightens nobody");
        rex.m_6842_(false);
        for (int t = 0; t < 21 && !c.panicking(); t++) server.hostTick();
        assertTrue(c.panicking(), "seen within a second");
        // run sums the horizontal step of each of the next 20 ticks, so a path that winds along
        // streets counts in full.
        double rx = rex.m_20185_(), rz = rex.m_20189_(), x = c.m_20185_(), z = c.m_20189_(), run = 0;
        double before = Math.hypot(x - rx, z - rz);
        for (int t = 0; t < 20; t++) {
            server.hostTick();
            run += Math.hypot(c.m_20185_() - x, c.m_20189_() - z);
            x = c.m_20185_();
            z = c.m_20189_();
        }
        // Running away along whatever street it takes: more than twice a walk's 2.5 blocks in this
        // second, ending farther from where the rex stood.
        assertTrue(run > 6 && Math.hypot(x - rx, z - rz) > before, run + " run, " + before + " -> " + Math.hypot(x - rx, z - rz));
    }
}
