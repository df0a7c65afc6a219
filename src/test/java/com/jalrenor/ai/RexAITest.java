package com.jalrenor.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.RexConfig;
import com.jalrenor.entity.RexChaseGoal;
import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModEntities;
import gemini.GeminiLocal;
import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A rex that has stalked its time chases a player behind a wall and asks the local Gemini replacement for waypoints. */
class RexAITest {
    MinecraftServer server;

    @AfterEach
    void stop() {
        GeminiLocal.stop();
    }

    @Test
    void chasingRexWalksTheReplacementsRouteAroundAWallAndFallsBackWhenItIsGone() throws Exception {
        int port = GeminiLocal.start(0);
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of("config/jalrenor-common.toml"), "[ai]\nenabled = true\ngeminiApiKey = \"\"\n"
                + "geminiEndpoint = \"http://127.0.0.1:" + port + "/v1beta/models/\"\nrequestIntervalSeconds = 1\n");
        Host.loadMod(Dist.DEDICATED_SERVER);
        server = Host.startServer();
        ServerLevel level = server.hostLevel();
        ServerPlayer p = Host.login(server, "Dev");
        for (Entity e : level.hostEntities()) if (e instanceof TRexEntity t) t.m_146870_(); // the first-join rex
        p.m_8999_(level, 1000.5, 64, 40.5, 0, 0);
        // An obsidian wall (too hard to smash), 17 wide and 10 high, between the rex and the player.
        for (int x = 992; x <= 1008; x++) for (int y = 64; y <= 73; y++) level.m_7731_(new BlockPos(x, y, 12), Blocks.hostGet("obsidian").m_49966_(), 3);
        TRexEntity rex = ModEntities.TREX.get().m_20615_(level);
        rex.m_7678_(1000.5, 64, 0.5, 0, 0);
        level.m_7967_(rex);

        // It stalks its time, then chases through the chase goal; without a key no request is sent.
        ticks(HuntCycle.STALK_TICKS + 40);
        assertTrue(rex.f_21345_.getRunningGoals().stream().anyMatch(g -> g.m_26015_() instanceof RexChaseGoal), "the chase goal runs");
        assertTrue(GeminiLocal.answered().isEmpty());

        RexConfig.GEMINI_API_KEY.set("local-test-key");
        for (int i = 0; i < 200 && GeminiLocal.answered().isEmpty(); i++) {
            server.hostTick();
            Thread.sleep(10);
        }
        assertEquals(1, GeminiLocal.answered().size());
        List<int[]> route = GeminiLocal.answered().get(0);
        assertTrue(route.size() >= 2, "a route of at least two waypoints");
        // The rex is sent to the first waypoint: that gives the block the plan was made from.
        BlockPos goal = null;
        for (int i = 0; i < 40 && goal == null; i++) {
            Thread.sleep(20);
            server.hostTick();
            var path = rex.m_21573_().m_26570_();
            if (path != null && Math.abs(path.getTarget().m_123341_() - route.get(0)[0] - rex.m_20185_()) < 4 && Math.abs(path.getTarget().m_123343_() - route.get(0)[1] - rex.m_20189_()) < 4) goal = path.getTarget();
        }
        assertNotNull(goal, "the rex heads for the first accepted waypoint");
        int ox = goal.m_123341_() - route.get(0)[0], oz = goal.m_123343_() - route.get(0)[1];
        assertTrue(route.stream().anyMatch(w -> Math.abs(ox + w[0] - 1000) > 8 && oz + w[1] >= 12), "the route goes round the wall's end");
        BlockPos next = new BlockPos(ox + route.get(1)[0], goal.m_123342_(), oz + route.get(1)[1]);
        for (int i = 0; i < 200 && !next.equals(rex.m_21573_().m_26570_() == null ? null : rex.m_21573_().m_26570_().getTarget()); i++) server.hostTick();
        assertTrue(Math.hypot(rex.m_20185_() - goal.m_123341_() - 0.5, rex.m_20189_() - goal.m_123343_() - 0.5) < 3.5, "first waypoint reached, then the second one is next");

        // Replacement gone: the request fails, RexAI backs off, the rex keeps its own pathfinding.
        GeminiLocal.stop();
        p.m_8999_(level, 1000.5, 64, 70.5, 0, 0); // far from the planned target: the plan is dropped
        for (int i = 0; i < 200 && !RexAI.inBackoff(); i++) {
            server.hostTick();
            Thread.sleep(10);
        }
        assertTrue(RexAI.inBackoff());
        assertEquals(1, GeminiLocal.answered().size());
        ticks(40);
        assertNotNull(rex.m_21573_().m_26570_());
        assertTrue(rex.m_21573_().m_26570_().getTarget().m_123343_() > 30, "normal pathfinding toward the player, not a planned waypoint");
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) server.hostTick();
    }
}
