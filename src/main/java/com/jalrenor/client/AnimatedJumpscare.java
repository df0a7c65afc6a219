/*
 * Client-side bite jumpscare driven by wall-clock time. begin stops any earlier sounds, starts two
 * sounds and the WorldJumpscare counterpart, and returns the start time in milliseconds. The
 * caller passes that time back into render or renderHud every frame. render ends the sequence
 * after 3200 ms, when the player or level is gone, when the player is dead, or when a screen is
 * open; frame plays the bite sound once. lungeScale, jawAngle and openJaw are pure curves of
 * elapsed seconds and a pose edit for the renderer to apply. All state is static, so only one
 * sequence runs at a time.
 */
package com.jalrenor.client;

public final class AnimatedJumpscare {
    // Whether the bite sound has already played in the current sequence.
    private static boolean bitten;
    /**
     * Kept so that cancel can stop them; each is set back to null after a cancel.
     */
    private static net.minecraft.client.resources.sounds.SimpleSoundInstance roarSound, biteSound, jumpscareSound;

    /** Starts a fresh jumpscare sequence, plays its sounds and returns the start time in milliseconds. */
    public static long begin(net.minecraft.client.Minecraft mc) {
        // Cancelling first means a restart cuts off the old sounds, and resetting bitten lets the
        // bite play again.
        cancel();
        bitten = false;
        // Each sound has its own try, so a failure on one does not stop the other or the sequence
        // starting.
        try {
            jumpscareSound = net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(
                    net.minecraft.sounds.SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("jalrenor", "trex.jumpscare")), 1.0f, 1.0f);
            mc.m_91106_().m_120367_(jumpscareSound);
        } catch (Throwable ie) { ie.printStackTrace(); }
        try {
            roarSound = net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(
                    com.jalrenor.TRexSounds.AGGRO, 0.85f, 1.0f);
            mc.m_91106_().m_120367_(roarSound);
        } catch (Throwable ie) { ie.printStackTrace(); }
        final long now = System.currentTimeMillis();
        com.jalrenor.client.WorldJumpscare.begin(now);
        return now;
    }

    /**
     * Clamped smoothstep: 0 before the window, 1 after it, with an S-curve in between.
     */
    private static float smooth(float t) {
        final float x = Math.max(0, Math.min(1, t));
        return x * x * (3 - 2 * x);
    }

    /** Head-lunge scale over elapsed seconds: small start, lunge, impact bump, then pull back. */
    public static float lungeScale(float t) {
        // Each term ramps over its own window. After 3.2 s every ramp is at 1, giving 0.20 - 0.02
        // + 0.80 + 0.14 - 0.42 = 0.70 plus the impact term.
        return 0.20f - 0.02f * smooth(t / 0.16f)
                + 0.80f * smooth((t - 0.16f) / 0.36f)
                + 0.14f * smooth((t - 0.52f) / 0.30f)
                + 0.10f * com.jalrenor.client.CinematicJumpscare.impact(t)
                - 0.42f * smooth((t - 2.35f) / 0.85f);
    }

    /** Jaw angle over elapsed seconds: opens, snaps shut, reopens with a tremble and closes again. */
    public static float jawAngle(float t) {
        // Example: at t = 0.44 the opening ramp is complete, giving 0.85. After 3.28 s the ramps
        // total 0.46. The sine tremble of up to ±0.018 fades in from 1.10 s.
        float s = 0.08f
                + 0.77f * smooth((t - 0.12f) / 0.32f)
                - 0.74f * smooth((t - 0.62f) / 0.14f)
                + 0.38f * smooth((t - 0.94f) / 0.42f)
                + 0.18f * smooth((t - 1.72f) / 0.50f)
                - 0.30f * smooth((t - 2.40f) / 0.25f)
                + 0.09f * smooth((t - 2.78f) / 0.50f)
                + 0.018f * (float) Math.sin(t * 23.0f) * smooth((t - 1.10f) / 0.40f);
        return Math.max(0.0f, s);
    }

    /** Rotates bones 56 to 75 of the model pose about the X axis through the jaw pivot. */
    public static void openJaw(float[] pose, float angle) {
        // Each bone takes 12 floats, as three rows of four, so 912 floats covers bones 0 to 75.
        if (pose.length < 912) return;
        final int head = 56 * 12;
        // Jaw pivot (y, z): bone 56's transform applied to the local point (0, 4.05, 3.18).
        final float pivotY = pose[head + 5] * 4.05f + pose[head + 6] * 3.18f + pose[head + 7];
        final float pivotZ = pose[head + 9] * 4.05f + pose[head + 10] * 3.18f + pose[head + 11];
        final float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        // Each column of the y and z rows is rotated. For the translation column the pivot is
        // subtracted first and added back afterwards, so the jaw bones swing about the pivot.
        for (int b = 56; b <= 75; b++) {
            final int base = b * 12;
            for (int row = 0; row < 4; row++) {
                final float py = pose[base + 4 + row], pz = pose[base + 8 + row];
                final float y = row == 3 ? py - pivotY : py;
                final float z = row == 3 ? pz - pivotZ : pz;
                pose[base + 4 + row] = c * y - s * z + (row == 3 ? pivotY : 0);
                pose[base + 8 + row] = s * y + c * z + (row == 3 ? pivotZ : 0);
            }
        }
    }

    /** Renders from the HUD overlay; cancels the sequence while a screen is open. */
    public static boolean renderHud(net.minecraft.client.gui.GuiGraphics g, long startedAt) {
        final net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc != null && mc.f_91080_ != null) { cancel(); return false; }
        return render(g, g.m_280182_(), g.m_280206_(), startedAt);
    }

    /** Renders one frame. Returns false after a finished or interrupted jumpscare. */
    public static boolean render(net.minecraft.client.gui.GuiGraphics g, int sw, int sh, long startedAt) {
        final net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        final long el = System.currentTimeMillis() - startedAt;
        // A valid sequence lasts 0 to 3200 ms. Any other elapsed time, or a missing or dead
        // player, ends it.
        if (startedAt < 0 || el < 0 || el > Jumpscare.DURATION || mc == null || mc.f_91073_ == null
                || mc.f_91074_ == null || mc.f_91080_ != null || !mc.f_91074_.m_6084_() || mc.f_91074_.m_21224_()) {
            cancel(); return false;
        }
        try {
            frame(g, sw, sh, el);
            return true;
        } catch (Throwable t) {
            cancel(); t.printStackTrace();
            return false;
        }
    }

    /** Plays the bite sound once 700 ms into the sequence. */
    public static void frame(net.minecraft.client.gui.GuiGraphics g, int sw, int sh, long el) {
        // bitten keeps this to one play per sequence, on the first frame at or after 700 ms.
        if (el >= 700 && !bitten) {
            bitten = true;
            try {
                biteSound = net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(
                        com.jalrenor.TRexSounds.BITE, 0.9f, 0.8f);
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(biteSound);
            } catch (Throwable ie) { ie.printStackTrace(); }
        }
    }

    /** Stops any jumpscare sounds still playing. */
    public static void cancel() {
        final net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        try { if (mc != null) {
            if (roarSound != null) mc.m_91106_().m_120399_(roarSound);
            if (biteSound != null) mc.m_91106_().m_120399_(biteSound);
            if (jumpscareSound != null) mc.m_91106_().m_120399_(jumpscareSound);
        } } catch (Throwable e) { e.printStackTrace(); }
        // Cleared even if stopping failed, so a later cancel does not touch stale instances.
        roarSound = biteSound = jumpscareSound = null;
    }

    private AnimatedJumpscare() {}
}
