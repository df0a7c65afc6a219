package com.jalrenor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.ai.ChaseState;
import com.jalrenor.entity.TRexEntity;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class RexSoundsTest {
    private static SoundInstance playing(SoundManager sm, String name) {
        return sm.hostActive().stream().filter(s -> s.m_7904_().toString().equals(name)).findFirst().orElse(null);
    }

    private static void tick(MinecraftServer server, Minecraft mc, int n) {
        for (int i = 0; i < n; i++) {
            server.hostTick();
            mc.hostTick();
        }
    }

    /** C6: the join track plays on login and holds the hunt music back; once it is stopped, the hunting rex brings its
     *  music, then the alarm as it closes in; both fade and stop when the rex is gone. */
    @Test
    void joinTrackThenHuntMusicAndChaseAlarmFollowTheRex() {
        Minecraft mc = Minecraft.hostStart();
        Host.loadMod(Dist.CLIENT);
        MinecraftServer server = Host.startServer();
        ServerPlayer player = Host.login(server, "Dev");
        mc.hostJoin(player);
        SoundManager sm = mc.m_91106_();
        TRexEntity rex = (TRexEntity) server.hostLevel().hostEntities().stream()
                .filter(e -> e instanceof TRexEntity).findFirst().orElseThrow();

        tick(server, mc, 20);
        assertNotNull(playing(sm, "jalrenor:trex.join_music"));
        // The server's stopsound ends the join track; the next vanilla music attempt is let through.
        sm.m_120386_(new ResourceLocation("jalrenor", "trex.join_music"), null);
        tick(server, mc, 5);
        assertNull(playing(sm, "jalrenor:trex.music"), "held back until the join track is released");
        tick(server, mc, 80);
        assertNotNull(playing(sm, "minecraft:music.game"));
        SoundInstance music = playing(sm, "jalrenor:trex.music");
        assertNotNull(music, "rex within range once the join track no longer holds it back");
        tick(server, mc, 60);
        // Fading with distance: full (0.85) only inside 40 blocks.
        double d = Math.sqrt(rex.m_20280_(player));
        float expected = (float) Math.max(0, Math.min(1, (72 - d) / 32)) * 0.85f;
        assertEquals(expected, music.hostVolume(), 0.1f);

        SoundInstance alarm = null;
        for (int i = 0; i < 1200 && alarm == null; i++) {
            tick(server, mc, 1);
            alarm = playing(sm, "jalrenor:trex.chase_alarm");
        }
        assertNotNull(alarm, "a rex chasing the player within 10 blocks sounds the alarm");
        assertTrue(Math.sqrt(rex.m_20280_(player)) < 10 && ChaseState.chasing(rex, mc.f_91074_));
        tick(server, mc, 10);
        float early = alarm.hostVolume();
        assertTrue(early > 0f && early <= 0.3f, "volume " + early);

        rex.m_146870_(); // the hunt ends: the rex is gone
        tick(server, mc, 300);
        assertNull(playing(sm, "jalrenor:trex.chase_alarm"));
        assertNull(playing(sm, "jalrenor:trex.music"));
        assertTrue(sm.hostLog().stream().anyMatch(l -> l.contains("trex.music") && l.contains("stopped itself")));
    }
}
