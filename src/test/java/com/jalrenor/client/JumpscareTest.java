/*
 * Checks the client jumpscare that the rex's synced SCARE_TARGET triggers. When it names the local
 * player, the scare sounds play, the player is slowed, only the scare actor is drawn, and the
 * camera turns, rolls and zooms. Once the window has passed and the target is cleared, the camera
 * and speed return to normal. frame() ticks and renders, then parses the camera and entity counts
 * from the frame's first line. played() searches the sound manager's log.
 */
package com.jalrenor.client;

import static org.junit.jupiter.api.Assertions.*;

import com.jalrenor.ai.ChaseState;
import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModEntities;
import host.Host;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class JumpscareTest {
    /**
     * Groups 1 to 6 are yaw, pitch, roll, fov, entities drawn and entities culled, read into
     * frame()'s array in that order.
     */
    static final Pattern CAM = Pattern.compile("yaw (\\S+) pitch (\\S+) roll (\\S+) fov (\\S+) \\| entities drawn (\\d+), culled (\\d+)");
    Minecraft mc;

    /** A frame's camera yaw, pitch, roll, fov, entities drawn and culled. */
    float[] frame() {
        mc.hostTick();
        mc.hostFrame(0.5f);
        Matcher m = CAM.matcher(mc.hostDriver().lastFrame().get(0));
        assertTrue(m.find());
        float[] v = new float[6];
        for (int i = 0; i < 6; i++) v[i] = Float.parseFloat(m.group(i + 1));
        return v;
    }

    boolean played(String sound) { return mc.m_91106_().hostLog().stream().anyMatch(s -> s.startsWith("[sound+] jalrenor:" + sound)); }

    @Test
    void scareTargetingTheLocalPlayerRunsTheWholeScareAndGivesTheCameraBack() throws Exception {
        mc = Minecraft.hostStart();
        Host.loadMod(Dist.CLIENT);
        MinecraftServer server = Host.startServer();
        ServerLevel level = server.hostLevel();
        ServerPlayer p = Host.login(server, "Dev");
        for (Entity e : level.hostEntities()) if (e instanceof TRexEntity) level.hostRemoveEntity(e);
        p.m_7678_(0.5, 64, 0.5, 0, 0);
        mc.hostJoin(p);
        TRexEntity rex = null;
        // Two rexes are spawned and only the second is kept, so the baseline draws 2 entities and
        // the scare culls the other one.
        for (double x : new double[] {-8.5, 10.5}) {
            rex = (TRexEntity) ModEntities.TREX.get().m_20615_(level);
            rex.m_7678_(x, 64, 12.5, 180, 0);
            level.m_7967_(rex);
        }
        float[] before = frame();
        // Baseline: yaw 0, pitch 0, roll 0, fov 70, two entities drawn, none culled.
        assertArrayEquals(new float[] {0, 0, 0, 70, 2, 0}, before, 1e-3f);

        rex.m_20088_().m_135381_(ChaseState.SCARE_TARGET, p.m_19879_()); // as the server syncs it
        float[] scare = frame();
        assertTrue(played("trex.jumpscare") && played("trex.aggro"), mc.m_91106_().hostLog().toString());
        // During the scare, the attribute's value divided by its base value must be 0.3.
        assertEquals(0.3, mc.f_91074_.getAttributeValue(Attributes.f_22279_) / mc.f_91074_.m_21051_(Attributes.f_22279_).m_22115_(), 1e-6, "slowed to 30%");
        assertEquals(1, scare[4], "only the scare actor is drawn");
        assertTrue(WorldJumpscare.isActor(rex));
        // The scare's phases follow wall-clock time rather than ticks, so real sleeps are needed
        // to reach the bite 800 ms in.
        Thread.sleep(800);
        float[] bite = frame();
        assertTrue(played("trex.bite"));
        assertNotEquals(0f, bite[0], "camera turned onto the rex");
        assertNotEquals(0f, bite[2], "camera rolled");
        assertNotEquals(70f, bite[3], "fov punch");

        Thread.sleep(2600); // past the 3.2 s window; the server has let the scare target go
        rex.m_20088_().m_135381_(ChaseState.SCARE_TARGET, -1);
        assertArrayEquals(before, frame(), 1e-3f);
        // Afterwards the attribute's value must equal its base again, so no slowing is left on the
        // player.
        assertEquals(mc.f_91074_.m_21051_(Attributes.f_22279_).m_22115_(), mc.f_91074_.getAttributeValue(Attributes.f_22279_), 1e-9);
    }
}
