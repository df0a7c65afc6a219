/*
 * Drives the ending through chat commands and server ticks and checks what it leaves behind. Each
 * test starts a fresh server with one player logged in as Dev, and the server is stopped after it;
 * small helpers read and write scoreboard scores, find the scene's named armor stands, find the
 * rex placed by the first join, and list the commands the server ran. The tests cover the silent
 * recall command, a full 140-tick scene and its restore, refusal inside a closed room, the two
 * city triggers (the rex's death and a 3600-tick pursuit) and recovery after logout or server
 * stop.
 */
package com.jalrenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModEntities;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs W2, W3, W4: "/the end", "/the real end", the ending's triggers and recovery. */
class RealEndTest {
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer p;

    void start() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        server = Host.startServer();
        level = server.hostLevel();
        p = Host.login(server, "Dev");
    }

    /**
     * Stops the server after every test so none is left running into the next.
     */
    @AfterEach
    void stop() {
        Host.stopServer(server);
    }

    /**
     * Reads the score of an owner in the named objective; setScore writes the same slot.
     */
    int score(String owner, String objective) {
        var sb = server.hostScoreboard();
        return sb.m_83471_(owner, sb.m_83477_(objective)).m_83400_();
    }

    void setScore(String owner, String objective, int value) {
        var sb = server.hostScoreboard();
        sb.m_83471_(owner, sb.m_83477_(objective)).m_83402_(value);
    }

    List<ArmorStand> stands() {
        List<ArmorStand> out = new ArrayList<>();
        // Only armor stands named with the rx_real_ prefix count, so other stands are ignored; the
        // list keeps the level's entity order.
        for (Entity e : level.hostEntities()) if (e instanceof ArmorStand a && a.m_7770_() != null && a.m_7770_().getString().startsWith("rx_real_")) out.add(a);
        return out;
    }

    TRexEntity joinRex() {
        // The first rex in the level is taken; in these tests it is the one the first login
        // placed.
        for (Entity e : level.hostEntities()) if (e instanceof TRexEntity t) return t;
        throw new AssertionError("no rex from the first join");
    }

    List<String> cmds() {
        return server.m_129892_().hostExecuted();
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) server.hostTick();
    }

    @Test
    void theEndRunsTheRecallFunctionSilently() {
        start();
        List<String> seen = new ArrayList<>();
        // Unknown commands are caught instead of run, each recorded with a [silent] suffix when
        // its source was silent; add on a list returns true, so the handler reports 1.
        server.m_129892_().m_82094_().hostSetUnknownHandler((c, src) -> seen.add(c + (src.hostSilent() ? " [silent]" : "")) ? 1 : 0);
        Host.runCommand(p, "the end");
        assertEquals(List.of("function jalrenor:heli_recall [silent]"), seen);
        assertNotNull(getClass().getResource("/data/jalrenor/functions/heli_recall.mcfunction"), "the pack ships the function");
    }

    @Test
    void realEndPlaysTheSceneThenRestoresEverything() {
        start();
        TRexEntity rex = joinRex();
        double d = Math.hypot(rex.m_20185_() - p.m_20185_(), rex.m_20189_() - p.m_20189_());
        assertTrue(d > 25 && d < 35, "rex about 30 blocks away: " + d);
        double px = p.m_20185_(), py = p.m_20186_(), pz = p.m_20189_();

        // A started scene returns 1; a refused one returns 0, as the second call here and the
        // closed-room test show.
        assertEquals(1, Host.runCommand(p, "the real end"));
        List<ArmorStand> stands = stands();
        assertEquals(2, stands.size());
        // The marker comes first and the camera second in entity order, and both names continue
        // with the player's id after their prefix.
        ArmorStand marker = stands.get(0), camera = stands.get(1);
        assertTrue(marker.m_7770_().getString().startsWith("rx_real_scene:" + p.m_20148_()));
        assertTrue(camera.m_7770_().getString().startsWith("rx_real_camera:" + p.m_20148_()));
        // While the scene plays the rex carries several frozen flags plus the rx_final_frozen tag;
        // the restore must clear every one.
        assertTrue(rex.m_21525_() && rex.m_20147_() && rex.m_20067_() && rex.m_20145_() && rex.m_19880_().contains("rx_final_frozen"));
        assertEquals(GameType.SPECTATOR, p.f_8941_.m_9290_());
        assertSame(camera, p.m_8954_());
        // rx_hel reads 4 during the scene and 5 after it, and stays 0 when the scene is refused.
        assertEquals(4, score("Dev", "rx_hel"));
        assertTrue(cmds().contains("playsound jalrenor:real_end.rotor master @s ~ ~ ~ 0.8 1") && cmds().contains("title @s clear"));

        assertEquals(0, Host.runCommand(p, "the real end"));
        assertTrue(cmds().get(cmds().size() - 1).contains("The ending is already playing."));

        // At 70 ticks, 3.5 s at 20 ticks a second, the camera stand must sit where
        // AuthoredCamera.sample puts it for the marker's position and rotation.
        ticks(70);
        AuthoredCamera.Shot shot = AuthoredCamera.sample(70 / 20.0, marker.m_20185_(), marker.m_20186_(), marker.m_20189_(), marker.m_146908_());
        assertEquals(shot.x(), camera.m_20185_(), 1e-6);
        assertEquals(shot.y(), camera.m_20186_(), 1e-6);
        assertEquals(shot.z(), camera.m_20189_(), 1e-6);
        // 70 + 69 = 139 ticks still show spectator mode; the 140th tick, 7 s or the path's full
        // LENGTH, ends the scene.
        ticks(69);
        assertEquals(GameType.SPECTATOR, p.f_8941_.m_9290_());
        ticks(1);
        assertEquals(GameType.SURVIVAL, p.f_8941_.m_9290_());
        // The player returns to the exact starting position, within 1e-9.
        assertEquals(px, p.m_20185_(), 1e-9);
        assertEquals(py, p.m_20186_(), 1e-9);
        assertEquals(pz, p.m_20189_(), 1e-9);
        assertSame(p, p.m_8954_());
        assertTrue(stands().isEmpty());
        assertFalse(rex.m_21525_() || rex.m_20147_() || rex.m_20067_() || rex.m_20145_() || rex.m_19880_().contains("rx_final_frozen"));
        // The restore also issues a kill for the rex's id and sends both the end message and the
        // title.
        assertTrue(cmds().contains("kill " + rex.m_20148_()));
        assertEquals(5, score("Dev", "rx_hel"));
        assertTrue(cmds().contains("tellraw @s {\"text\":\"jalrenor:peace:end\"}"));
        assertTrue(cmds().contains("title @s title {\"text\":\"La Peace\",\"color\":\"white\"}"));
    }

    @Test
    void realEndInAClosedStoneRoomSaysSoAndChangesNothing() {
        start();
        // Floors the player's coordinates so the room is built around the player's own block.
        int x0 = (int) Math.floor(p.m_20185_()), y0 = (int) Math.floor(p.m_20186_()), z0 = (int) Math.floor(p.m_20189_());
        // Walls and a roof two blocks above the floor, wider than the planner's search.
        for (int x = -110; x <= 110; x++) {
            for (int z = -110; z <= 110; z++) {
                boolean wall = Math.abs(x) == 110 || Math.abs(z) == 110;
                // Inner columns get only a roof at y0 + 2; the ring at 110 blocks gets a wall from
                // y0 up to the roof, closing the room on every side.
                for (int y = wall ? 0 : 2; y <= 2; y++) level.m_7731_(new BlockPos(x0 + x, y0 + y, z0 + z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        TRexEntity rex = joinRex();
        // Counts taken before the attempt, so the only change allowed is the one warning command
        // and no new entity.
        int before = cmds().size(), entities = level.hostEntities().size();
        assertEquals(0, Host.runCommand(p, "the real end"));
        assertEquals(List.of("tellraw @s {\"text\":\"No clear ground-level space for the authored camera. Move to an open street or clearing and try /the real end.\",\"color\":\"yellow\"}"),
                cmds().subList(before, cmds().size()));
        assertEquals(entities, level.hostEntities().size());
        assertEquals(GameType.SURVIVAL, p.f_8941_.m_9290_());
        assertFalse(rex.m_21525_() || rex.m_19880_().contains("rx_final_frozen"));
        assertEquals(0, score("Dev", "rx_hel"));
    }

    /**
     * Sets up the city state: rx_hel 3 and rx_pid 7 for the player, a target tag on the player,
     * the join rex taken out, and a revenge-tagged rex 20 blocks along x with a matching rx_pid of
     * 7.
     */
    TRexEntity cityRex() {
        setScore("Dev", "rx_hel", 3);
        setScore("Dev", "rx_pid", 7);
        p.m_20049_("rx_city_target");
        joinRex().m_146870_();
        TRexEntity rex = new TRexEntity(ModEntities.TREX.get(), level);
        rex.m_7678_(p.m_20185_() + 20, p.m_20186_(), p.m_20189_(), 0, 0);
        rex.m_20049_("rx_city_revenge");
        rex.m_21557_(true); // stands still: the pursuit clock counts time, not contact
        level.m_7967_(rex);
        setScore(rex.m_6302_(), "rx_pid", 7);
        return rex;
    }

    @Test
    void cityRexDeathStartsTheEndingOnTheNextTick() {
        start();
        TRexEntity rex = cityRex();
        // A 10000-point hit kills the rex at once, yet the player stays in survival until the next
        // tick starts the ending.
        rex.m_6469_(level.m_269111_().m_287172_(), 10000f);
        assertFalse(rex.m_6084_());
        assertEquals(GameType.SURVIVAL, p.f_8941_.m_9290_());
        ticks(1);
        assertEquals(GameType.SPECTATOR, p.f_8941_.m_9290_());
        assertEquals(4, score("Dev", "rx_hel"));
    }

    @Test
    void cityPursuitStartsTheEndingAfter3600Ticks() {
        start();
        TRexEntity rex = cityRex();
        // 3599 ticks leave the player in survival; the 3600th starts the ending and freezes the
        // city rex.
        ticks(3599);
        assertEquals(GameType.SURVIVAL, p.f_8941_.m_9290_());
        ticks(1);
        assertEquals(GameType.SPECTATOR, p.f_8941_.m_9290_());
        assertTrue(rex.m_19880_().contains("rx_final_frozen"));
    }

    @Test
    void logoutMidSceneRestoresAtNextLoginAndStopEndsScenes() {
        start();
        double px = p.m_20185_(), py = p.m_20186_(), pz = p.m_20189_();
        Host.runCommand(p, "the real end");
        ticks(20);
        // Logging out 20 ticks into the scene and back in must restore position and mode, reset
        // rx_hel to 0 and remove both stands.
        Host.logout(p);
        p = Host.login(server, "Dev");
        assertEquals(GameType.SURVIVAL, p.f_8941_.m_9290_());
        assertEquals(px, p.m_20185_(), 1e-9);
        assertEquals(py, p.m_20186_(), 1e-9);
        assertEquals(pz, p.m_20189_(), 1e-9);
        assertEquals(0, score("Dev", "rx_hel"));
        assertTrue(stands().isEmpty());

        assertEquals(1, Host.runCommand(p, "the real end"));
        ticks(5);
        // Stopping the server 5 ticks into a new scene must end it the same way and leave the join
        // rex unfrozen.
        Host.stopServer(server);
        assertEquals(GameType.SURVIVAL, p.f_8941_.m_9290_());
        assertTrue(stands().isEmpty());
        assertFalse(joinRex().m_19880_().contains("rx_final_frozen"));
    }
}
