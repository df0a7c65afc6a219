/* Stand-in for Minecraft's net.minecraft.util.Mth, written for this project from the mod's calls; not the real code. */
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float m_14116_(float v) { return (float) Math.sqrt(v); } // sqrt

    public static float m_14179_(float delta, float from, float to) { return from + delta * (to - from); } // lerp

    /** rotLerp: interpolates angles in degrees along the shorter way round. */
    public static float m_14189_(float delta, float from, float to) {
        return from + delta * hostWrapDegrees(to - from);
    }

    /** Host: the angle folded into [-180, 180). */
    public static float hostWrapDegrees(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    /** Host: v clamped into [min, max]. */
    public static double hostClamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
}
