/*
 * Checks the server half of the rex's jumpscare. A rex preset to its chase phase bites the player,
 * which leaves health at 20, scales the player's attribute by 0.6 and schedules a kill. Going
 * creative while the kill is pending must clear the kill, the slow and the scare target. Back in
 * survival, a second bite kills exactly 80 ticks later, reported as a single genericKill death.
 */
package com.jalrenor.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModEntities;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;

class ServerJumpscareTest {
    @Test
    void biteIsCancelledAndKillsEightyTicksLaterUnlessCreative() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        MinecraftServer server = Host.startServer();
        ServerPlayer player = Host.login(server, "Dev");
        ServerLevel level = (ServerLevel) player.m_9236_();
        for (Entity e : level.hostEntities()) if (e instanceof TRexEntity) e.m_146870_(); // the join rex
        List<String> deaths = new ArrayList<>();
        // Records every death's message id at lowest priority, so the final check sees both the
        // number of deaths and their cause.
        MinecraftForge.EVENT_BUS.hostListen(LivingDeathEvent.class, EventPriority.LOWEST,
                e -> deaths.add(e.getSource().getMsgId()));
        TRexEntity rex = ModEntities.TREX.get().m_20615_(level);
        // Marks the rex as already chasing through the persistent phase key, so it bites within
        // the helper's 200-tick window.
        rex.getPersistentData().m_128405_("rx_hunt_phase_v1", 1); // a rex already in its chase phase
        rex.m_7678_(player.m_20185_() + 12, player.m_20186_(), player.m_20189_(), 0, 0);
        level.m_7967_(rex);

        tickUntilScare(server, rex, player);
        assertEquals(20f, player.getHealth());
        assertEquals(0.07 * 0.6, player.getAttributeValue(Attributes.f_22279_), 1e-9);

        // Going creative while the kill is pending clears it: no death, no slow, no scare target.
        player.m_143403_(GameType.CREATIVE);
        for (int t = 0; t < 100; t++) server.hostTick();
        assertTrue(deaths.isEmpty() && player.m_6084_());
        assertEquals(0.07, player.getAttributeValue(Attributes.f_22279_), 1e-9);
        assertEquals(-1, rex.m_20088_().m_135370_(ChaseState.SCARE_TARGET));

        player.m_143403_(GameType.SURVIVAL);
        tickUntilScare(server, rex, player);
        int ticks = 0;
        // Counts ticks until death, capped at 100 so a missing kill fails the equality below
        // instead of looping forever.
        while (player.m_6084_() && ticks < 100) { server.hostTick(); ticks++; }
        assertEquals(80, ticks);
        assertEquals(List.of("genericKill"), deaths);
    }

    /**
     * Ticks up to 200 times and returns on the first tick the scare target names the player. If
     * that never happens it throws, which fails the test.
     */
    static void tickUntilScare(MinecraftServer server, TRexEntity rex, ServerPlayer player) {
        for (int t = 0; t < 200; t++) {
            server.hostTick();
            if (rex.m_20088_().m_135370_(ChaseState.SCARE_TARGET) == player.m_19879_()) return;
        }
        throw new AssertionError("no bite");
    }
}
