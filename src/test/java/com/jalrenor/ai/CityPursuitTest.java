package com.jalrenor.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModEntities;
import host.Host;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class CityPursuitTest {
    ServerLevel level;

    void set(Entity e, String objective, int value) {
        Scoreboard board = level.m_6188_();
        board.m_83471_(e.m_6302_(), board.m_83477_(objective)).m_83402_(value);
    }

    @Test
    void revengeRexHuntsOnlyItsPairedPlayerAfterWarmup() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        MinecraftServer server = Host.startServer();
        level = server.hostLevel();
        ServerPlayer dev = Host.login(server, "Dev"), other = Host.login(server, "Other");
        for (Entity e : level.hostEntities()) if (e instanceof TRexEntity) e.m_146870_(); // the join rexes
        TRexEntity rex = ModEntities.TREX.get().m_20615_(level);
        rex.m_7678_(0.5, 64, 0.5, 0f, 0f);
        rex.m_20049_("rx_city_revenge");
        rex.m_20049_("rx_city_warmup");
        level.m_7967_(rex);
        set(rex, "rx_pid", 5);
        dev.m_7678_(0.5, 64, 40.5, 0f, 0f);
        other.m_7678_(0.5, 64, 10.5, 0f, 0f);
        set(dev, "rx_pid", 5);
        set(dev, "rx_hel", 3);
        set(other, "rx_pid", 6);
        set(other, "rx_hel", 3);
        // Warming up, it drops a chase it had and takes none, though its player is in reach.
        rex.m_6710_(dev);
        rex.m_21573_().m_5624_(dev, 1.0);
        server.hostTick();
        // (A stroll may start at once; it does not lead to the player.)
        assertTrue(rex.m_21573_().m_26571_() || Math.abs(rex.m_21573_().m_26570_().getTarget().m_123343_() - 40) > 5);
        for (int t = 0; t < 40; t++) {
            server.hostTick();
            assertNull(rex.m_5448_(), "tick " + t);
        }
        rex.m_20137_("rx_city_warmup");
        for (int t = 0; t < 20; t++) server.hostTick();
        assertEquals(dev, rex.m_5448_());
        // Out of the chase (rx_hel 2) the pairing ends, and the nearer player is still left alone.
        set(dev, "rx_hel", 2);
        for (int t = 0; t < 40; t++) server.hostTick();
        assertNull(rex.m_5448_());
    }
}
