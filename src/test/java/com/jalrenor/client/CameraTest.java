/*
 * Checks the client camera through the text line the host driver records for each frame. Turning
 * right rolls the view into the turn and eases it back to zero, while sprinting keeps the field of
 * view at 70. A spectator's view then moves into the cockpit of an item display whose name carries
 * the rx_dynamic_flight prefix, which forces first person. Removing that display returns the view
 * to third person from behind.
 */
package com.jalrenor.client;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class CameraTest {
    /**
     * The first group after "camera" is not returned, because frame() reads groups 2 to 8.
     */
    static final Pattern CAM = Pattern.compile("camera (\\S+) (\\S+) (\\S+) (\\S+) yaw (\\S+) pitch (\\S+) roll (\\S+) fov (\\S+)");
    Minecraft mc;

    /** After a tick and a frame (20 ms apart: the roll is eased over wall-clock time): camera x, y, z, yaw, pitch, roll, fov. */
    float[] frame() throws InterruptedException {
        Thread.sleep(20);
        mc.hostTick();
        mc.hostFrame(1f);
        Matcher m = CAM.matcher(mc.hostDriver().lastFrame().get(0));
        assertTrue(m.find());
        float[] v = new float[7];
        // In the result, v[5] is the roll and v[6] the fov.
        for (int i = 0; i < 7; i++) v[i] = Float.parseFloat(m.group(i + 2));
        return v;
    }

    @Test
    void turningRollsIntoTheTurnAndTheCockpitTakesTheSpectatorsView() throws Exception {
        mc = Minecraft.hostStart();
        Host.loadMod(Dist.CLIENT);
        MinecraftServer server = Host.startServer();
        ServerLevel level = server.hostLevel();
        ServerPlayer p = Host.login(server, "Dev");
        p.m_7678_(0.5, 64, 0.5, 0, 0);
        mc.hostJoin(p);
        p.m_6858_(true); // sprinting: the FOV stays the configured one
        float[] still = frame();
        assertEquals(70f, still[6], 1e-3f);
        float roll = 0;
        for (int i = 1; i <= 10; i++) {
            // The yaw grows nine degrees per frame, 90 in all over ten frames.
            p.m_146922_(i * 9f);
            roll = Math.max(roll, frame()[5]); // a stalled frame (over 0.25 s) restarts the lean
        }
        assertTrue(roll > 0.5f, "rolled into a right turn: " + roll);
        // Sixty frames of at least 20 ms each give the roll more than a second of wall-clock time
        // to settle.
        for (int i = 0; i < 60; i++) roll = frame()[5];
        assertEquals(0f, roll, 0.1f, "and back once the turn stops");
        assertEquals(70f, frame()[6], 1e-3f);

        p.m_143403_(GameType.SPECTATOR);
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        Display.ItemDisplay heli = EntityType.ITEM_DISPLAY.m_20615_(level);
        heli.m_7678_(0.5, 64, 3.5, 0, 0);
        // The name joins the prefix, the player's UUID, the current game time and 40.
        heli.m_6593_(Component.m_237113_("rx_dynamic_flight:" + p.m_20148_() + ":" + level.m_46467_() + ":40"));
        level.m_7967_(heli);
        float[] cockpit = frame();
        assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
        assertNotEquals(still[1], cockpit[1], 1e-3f, "eye moved to the cockpit");
        assertNotEquals(70f, cockpit[6], 1e-3f);
        heli.m_146870_();
        frame();
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.f_91066_.m_92176_(), "the player's view comes back");
    }
}
