/*
 * Drives the jumpscare from a single scare time in seconds. sourceTime warps that time onto the
 * attack clip's time through a monotone cubic Hermite curve. distance and side place the rex
 * relative to the camera using sums of smooth ramps and a Gaussian pulse. pose samples the attack
 * clip, fades it toward idle from 2.75 s and hands the result to JumpscareLook. The static rest
 * buffer is shared scratch that pose reuses across calls.
 */
package com.jalrenor.client;

/** Time remapping, camera offsets and pose for the jumpscare attack clip. */
public final class ScareMotion {
    // Scare time (TIMES) is mapped onto attack clip time (SOURCE) along a cubic Hermite curve.
    private static final float[] TIMES = {0f, 0.18f, 0.48f, 0.70f, 1.15f, 1.85f, 2.35f, 2.75f, 3.20f};
    private static final float[] SOURCE = {0f, 0.32f, 0.75f, 1.15f, 1.75f, 2.50f, 2.95f, 3.55f, 4.15f};
    /**
     * Static fields initialise in textual order, so this must stay below TIMES and SOURCE or
     * tangents() would read null arrays.
     */
    private static final float[] TANGENTS = tangents();
    private static float[] rest = new float[0];

    /** Harmonic mean of the neighbouring slopes keeps the curve monotone; the ends are flat. */
    private static float[] tangents() {
        float[] m = new float[TIMES.length];
        m[0] = 0;
        m[m.length - 1] = 0;
        for (int i = 1; i < m.length - 1; i++) {
            float before = (SOURCE[i] - SOURCE[i - 1]) / (TIMES[i] - TIMES[i - 1]);
            float after = (SOURCE[i + 1] - SOURCE[i]) / (TIMES[i + 1] - TIMES[i]);
            // All slopes here are positive, so the denominator is never zero; at i=1,
            // before=0.32/0.18≈1.778 and after=0.43/0.30≈1.433, giving 2·1.778·1.433/3.211≈1.587.
            m[i] = 2f * before * after / (before + after);
        }
        return m;
    }

    public static float sourceTime(float time) {
        // NaN, infinite and non-positive times pin to the clip start; the next line pins anything
        // at or past the last knot to the last source value.
        if (!Float.isFinite(time) || time <= 0f) return 0f;
        if (time >= 3.20f) return 4.15f;
        int i = 0;
        while (i < TIMES.length - 2 && time > TIMES[i + 1]) i++;
        float h = TIMES[i + 1] - TIMES[i];
        float u = (time - TIMES[i]) / h;
        float u2 = u * u, u3 = u2 * u;
        // Hermite basis in the normalised u; the tangents are per-second slopes, so they are
        // scaled by the segment length h.
        return (2f * u3 - 3f * u2 + 1f) * SOURCE[i]
                + (u3 - 2f * u2 + u) * h * TANGENTS[i]
                + (-2f * u3 + 3f * u2) * SOURCE[i + 1]
                + (u3 - u2) * h * TANGENTS[i + 1];
    }

    public static float smooth(float time) {
        float t = Math.max(0f, Math.min(1f, time));
        // Quintic smootherstep with flat first and second derivatives at both ends; the clamp
        // holds 0 before the ramp and 1 after it, and t=0.5 gives 0.5.
        return t * t * t * (10f + t * (-15f + 6f * t));
    }

    private static float beat(float time, float center, float width) {
        float u = (time - center) / width;
        // Peaks at 1 when time equals center and falls to about 0.37 one width away.
        return (float) Math.exp(-u * u);
    }

    /** Distance of the rex from the camera over the course of the scare. */
    public static double distance(float time) {
        double value = 6.60;
        // A 0.22 pull back over the first 0.18 s that returns over the next 0.20 s.
        value += 0.22 * (smooth(time / 0.18f) - smooth((time - 0.18f) / 0.20f));
        // The lunge: 1.55 closer between 0.22 and 0.70 s, so at 0.70 s the distance is 5.05; once
        // every ramp has finished, the value settles at 5.68.
        value -= 1.55 * smooth((time - 0.22f) / 0.48f);
        value += 0.48 * smooth((time - 0.80f) / 0.45f);
        value -= 0.25 * smooth((time - 1.55f) / 0.45f);
        value += 0.40 * smooth((time - 2.50f) / 0.70f);
        return value;
    }

    public static double side(float time) {
        // Sway of amplitude 0.22 at 3.1 rad/s, faded in over the first 0.30 s and out between 2.80
        // and 3.20 s.
        double zig = 0.22 * Math.sin(time * 3.1) * smooth(time / 0.30f)
                * (1f - smooth((time - 2.80f) / 0.40f));
        zig -= 0.14 * beat(time, 0.70f, 0.12f); // brief sideways jerk
        return zig;
    }

    public static void pose(TRexModel model, float time) {
        // Without an attack clip the idle clip loops and JumpscareLook is skipped.
        if (model.attackThrow == null) {
            TRexModel.sample(model.idle, time / model.idle.duration, model.pose);
            return;
        }
        float source = sourceTime(time) / model.attackThrow.duration;
        // Clamping to (frames-1)/frames lands exactly on the last frame; a value of 1.0 would wrap
        // back to frame 0 inside sample.
        float end = (float) (model.attackThrow.frames - 1) / model.attackThrow.frames;
        source = Math.min(source, end);
        TRexModel.sample(model.attackThrow, source, model.pose);
        // 0 until 2.75 s and 1 from 3.20 s; idle is sampled from its own start at 2.75 s, so the
        // blend target begins at idle's first frame.
        float recovery = smooth((time - 2.75f) / 0.45f);
        if (recovery > 0f) {
            // The scratch buffer is reallocated only when the pose length changes.
            if (rest.length != model.pose.length) rest = new float[model.pose.length];
            TRexModel.sample(model.idle, Math.max(0f, time - 2.75f) / model.idle.duration, rest);
            for (int i = 0; i < rest.length; i++)
                model.pose[i] += (rest[i] - model.pose[i]) * recovery;
        }
        JumpscareLook.apply(model.pose, time);
    }

    private ScareMotion() {
    }
}
