/*
 * Adds a roll to the first-person camera, taken from a TurnLean sampled each frame with the
 * current yaw and the real time since the last frame. Static fields remember the last frame time
 * and the player and level being tracked, and any change of either resets the lean so it never
 * carries across worlds.
 */
package com.jalrenor.client;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ViewportEvent;

public final class DynamicCamera {
    private static final TurnLean TURN = new TurnLean();
    private static long lastNs;
    private static Object player;
    private static Object level;

    public static void reset() {
        TURN.reset();
        lastNs = 0L;
        player = null;
        level = null;
    }

    public static void onAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Any frame that is not plain first-person play resets the state, so the lean starts from
        // zero on return; this covers RealEndClient being active, an open screen and a dead
        // player.
        if (RealEndClient.isActive() || minecraft == null || minecraft.f_91074_ == null || minecraft.f_91073_ == null
                || minecraft.f_91080_ != null || !minecraft.f_91074_.m_6084_()
                || minecraft.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
            reset();
            return;
        }
        if (player != minecraft.f_91074_ || level != minecraft.f_91073_) {
            reset();
            player = minecraft.f_91074_;
            level = minecraft.f_91073_;
        }
        long time = System.nanoTime();
        // The first frame after a reset gets a delta of 0, since there is no earlier timestamp.
        double delta = lastNs == 0L ? 0.0 : (time - lastNs) * 1.0e-9;
        lastNs = time;
        float roll = TURN.sample(event.getYaw(), delta);
        // When m_20159_ is true the roll is cut to 30%.
        if (minecraft.f_91074_.m_20159_()) {
            roll *= 0.3F;
        }
        event.setRoll(event.getRoll() + roll);
    }

    public static void onFov(ViewportEvent.ComputeFov event) {
    }

    private DynamicCamera() {
    }
}
