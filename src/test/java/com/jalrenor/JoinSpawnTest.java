/*
 * Checks the rex that a first login adds: exactly one within 64 blocks, about 30 blocks off,
 * turned toward the player and marked persistent, and that logging out and back in adds no second
 * rex even in a 512-block search.
 */
package com.jalrenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.entity.TRexEntity;
import host.Host;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class JoinSpawnTest {
    @Test
    void firstLoginAddsOnePersistentRexFacingThePlayerSecondNone() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        MinecraftServer server = Host.startServer();
        ServerPlayer p = Host.login(server, "Dev");
        List<TRexEntity> rexes = server.hostLevel().m_6443_(TRexEntity.class, p.m_20191_().m_82400_(64), e -> true);
        assertEquals(1, rexes.size());
        TRexEntity rex = rexes.get(0);
        double dx = p.m_20185_() - rex.m_20185_(), dz = p.m_20189_() - rex.m_20189_(), d = Math.hypot(dx, dz);
        assertEquals(30, d, 1.5);
        double yaw = Math.toRadians(rex.m_146908_());
        // Projects the rex-to-player offset onto the rex's facing vector (-sin yaw, cos yaw) and
        // divides by the distance; 1 means facing the player exactly, and above 0.99 means within
        // about 8 degrees.
        assertTrue((-Math.sin(yaw) * dx + Math.cos(yaw) * dz) / d > 0.99, "rex looks at the player");
        assertTrue(rex.hostIsPersistenceRequired());

        Host.logout(p);
        ServerPlayer again = Host.login(server, "Dev");
        assertEquals(1, server.hostLevel().m_6443_(TRexEntity.class, again.m_20191_().m_82400_(512), e -> true).size());
    }
}
