/*
 * Checks the mod's HUD: its sanity and stamina bars are drawn as textures, vanilla boss bars
 * titled Sanity and Stamina take no room, and the rex_vision post shader runs only while in a
 * level. hud() ticks the server and the client, renders a frame and reads both fill widths from
 * it. The first test drains stamina by sprinting and sanity with a nearby rex, then leaves the
 * level. The second compares sanity drain for three different synced rex targets.
 */
package com.jalrenor.client;

import static org.junit.jupiter.api.Assertions.*;

import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModEntities;
import host.Host;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class HudVisionTest {
    Minecraft mc;
    MinecraftServer server;

    /** After a tick and a frame: the drawn fill widths of sanity and stamina, failing unless both frames were drawn. */
    int[] hud() {
        server.hostTick();
        mc.hostTick();
        mc.hostFrame(0.5f);
        List<String> f = mc.hostDriver().lastFrame();
        int[] w = new int[2];
        for (String s : f) {
            // The width of the fill blit is the bar's current value in pixels, and its height is
            // fixed at 4; a bar whose fill is not drawn in the frame keeps its width at 0.
            Matcher m = Pattern.compile("blit jalrenor:textures/gui/(sanity|stamina)_fill.png at \\S+ uv \\S+ size (\\d+)x4").matcher(s);
            if (m.find()) w[m.group(1).equals("sanity") ? 0 : 1] = Integer.parseInt(m.group(2));
        }
        for (String bar : new String[] {"sanity", "stamina"})
            assertTrue(f.stream().anyMatch(s -> s.contains("blit jalrenor:textures/gui/" + bar + "_frame.png")), bar);
        return w;
    }

    @Test
    void barsDrainWithSprintAndRexAndVisionFollowsTheLevel() {
        mc = Minecraft.hostStart();
        Host.loadMod(Dist.CLIENT);
        server = Host.startServer();
        ServerLevel level = server.hostLevel();
        ServerPlayer p = Host.login(server, "Dev");
        // Existing rexes are removed so that any sanity drain comes only from the rex the test
        // spawns.
        for (Entity e : level.hostEntities()) if (e instanceof TRexEntity) level.hostRemoveEntity(e);
        p.m_7678_(0.5, 64, 0.5, 0, 0);
        mc.hostJoin(p);
        // Bars titled Sanity and Stamina are added beside a Wither bar; the checks below expect
        // only the Wither bar in the frame, with its drawn line ending in ",12".
        mc.hostBossBars().add(new LerpingBossEvent(Component.m_237113_("Sanity"), 1f));
        mc.hostBossBars().add(new LerpingBossEvent(Component.m_237113_("Stamina"), 1f));
        mc.hostBossBars().add(new LerpingBossEvent(Component.m_237113_("Wither"), 1f));
        int[] full = hud();
        assertTrue(full[0] > 0 && full[1] > 0);
        List<String> bars = mc.hostDriver().lastFrame().stream().filter(s -> s.contains("boss bar")).toList();
        assertEquals(1, bars.size(), bars.toString());
        assertTrue(bars.get(0).contains("'Wither'") && bars.get(0).endsWith(",12"), "the others take no room: " + bars);
        // The first line of the frame names the active post chain, which is rex_vision while the
        // player is in a level.
        assertTrue(mc.hostDriver().lastFrame().get(0).contains("post jalrenor:shaders/post/rex_vision.json"));

        // Over the next 40 ticks stamina must fall below its full width while sanity stays exactly
        // full.
        mc.f_91074_.m_6858_(true);
        int[] w = full;
        for (int i = 0; i < 40; i++) w = hud();
        assertTrue(w[1] < full[1], "sprinting drains stamina");
        assertEquals(full[0], w[0]);
        mc.f_91074_.m_6858_(false);

        TRexEntity rex = (TRexEntity) ModEntities.TREX.get().m_20615_(level);
        rex.m_7678_(0.5, 64, 8.5, 180, 0);
        level.m_7967_(rex);
        // A rex 8 blocks in front of the player must bring sanity below full within 40 ticks.
        for (int i = 0; i < 40; i++) w = hud();
        assertTrue(w[0] < full[0], "a rex nearby drains sanity");

        // After leaving the level the post chain is cleared, so the frame must report "post none".
        mc.hostLeave();
        mc.hostTick();
        mc.hostFrame(0.5f);
        assertTrue(mc.hostDriver().lastFrame().get(0).contains("post none"), mc.hostDriver().lastFrame().get(0));
    }

    @Test
    void aRexWhoseSyncedTargetIsThePlayerDrainsSanityFaster() {
        // Reuses the client if m_91087_ already returns one, and otherwise starts a new one.
        mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : Minecraft.hostStart();
        Host.loadMod(Dist.CLIENT);
        server = Host.startServer();
        ServerLevel level = server.hostLevel();
        ServerPlayer p = Host.login(server, "Dev"), other = Host.login(server, "Alex");
        for (Entity e : level.hostEntities()) if (e instanceof TRexEntity) level.hostRemoveEntity(e);
        p.m_143403_(GameType.CREATIVE); // no rex picks either player on its own
        other.m_143403_(GameType.CREATIVE);
        p.m_7678_(0.5, 64, 0.5, 0, 0);
        TRexEntity rex = (TRexEntity) ModEntities.TREX.get().m_20615_(level);
        rex.m_7678_(0.5, 64, 12.5, 180, 0);
        rex.m_21557_(true); // it stays 12 blocks away
        level.m_7967_(rex);
        // sanity[i] ends as the fill width after 100 ticks while the rex targets nobody, then the
        // other player, then the local player.
        int[] sanity = new int[3];
        LivingEntity[] targets = {null, other, p};
        for (int i = 0; i < 3; i++) {
            rex.m_6710_(targets[i]);
            mc.hostJoin(p); // a fresh HUD at full sanity
            for (int t = 0; t < 100; t++) sanity[i] = hud()[0];
        }
        // A rex targeting another player must drain sanity exactly as much as one targeting no
        // one.
        assertTrue(sanity[0] < 74 && sanity[0] == sanity[1], "no target and another target drain alike: " + Arrays.toString(sanity));
        // Being the synced target must leave sanity more than 3 pixels lower after the same 100
        // ticks.
        assertTrue(sanity[2] < sanity[1] - 3, "hunted drains faster: " + Arrays.toString(sanity));
    }
}
