package com.jalrenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.citizen.CitizenEntity;
import com.jalrenor.citizen.CitizenRegistration;
import com.jalrenor.ai.HuntCycle;
import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModEntities;
import host.Host;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class TRexBiteSoundTest {
    private static List<Level.HostSound> bites(ServerLevel level) {
        return level.hostSounds().stream().filter(s -> s.sound().toString().equals("jalrenor:trex.bite")).toList();
    }

    @Test
    void rexHitPlaysBiteAtTheRexOtherHitsDoNot() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        MinecraftServer server = Host.startServer();
        ServerLevel level = server.hostLevel();
        ServerPlayer p = new ServerPlayer(level, "Dev", java.util.UUID.randomUUID());
        p.m_7678_(1000.5, 64, 0.5, 0f, 0f);
        level.hostAddEntity(p);
        TRexEntity rex = ModEntities.TREX.get().m_20615_(level);
        rex.m_7678_(p.m_20185_() + 4, p.m_20186_(), p.m_20189_(), 90f, 0f);
        level.m_7967_(rex);

        // The player strikes first: the rex is hurt by a player, which is no bite.
        rex.m_6469_(level.m_269111_().playerAttack(p), 1f);
        assertEquals(0, bites(level).size());

        // Angered, it stalks the player first and lands hits only once the chase begins.
        for (int t = 0; t < 600 && HuntCycle.stalking(rex); t++) server.hostTick();
        assertFalse(HuntCycle.stalking(rex));
        // It hits a citizen (Mob.doHurtTarget, what its melee goal calls in reach; hits on players
        // are held back for the jumpscare).
        CitizenEntity citizen = CitizenRegistration.TYPE.m_20615_(level);
        citizen.m_7678_(rex.m_20185_() + 2, rex.m_20186_(), rex.m_20189_(), 0f, 0f);
        level.m_7967_(citizen);
        float health = citizen.getHealth();
        assertTrue(rex.doHurtTarget(citizen));
        assertTrue(citizen.getHealth() < health);
        Level.HostSound bite = bites(level).get(0);
        assertEquals(rex.m_20185_(), bite.x(), 1e-6);
        assertEquals(rex.m_20189_(), bite.z(), 1e-6);
    }
}
