/*
 * Maps one progress value x to six camera channels, each a fixed sum of Gaussian bumps, smoothed
 * ramps and occasional sine wobbles. Ramps hold their level afterwards, while bumps fade back.
 */
package com.jalrenor.client;

/** Cinematic camera rotation, translation, recoil and FOV curves. */
public final class CamMove {

    /**
     * Rescales x so that a maps to 0 and b maps to 1 before smoothing; a must differ from b.
     */
    private static float ramp(float x, float a, float b) {
        return ScareMotion.smooth((x - a) / (b - a));
    }

    /**
     * Gaussian with peak 1 at c; at c ± w it falls to e^-1, about 0.37.
     */
    private static float bump(float x, float c, float w) {
        float z = (x - c) / w;
        return (float) Math.exp(-z * z);
    }

    /**
     * The sine at 8 rad per unit of x, gated by a bump centred at 1.85, gives a brief wobble.
     */
    public static float yaw(float x) {
        return 3.2f * bump(x, 0.69f, 0.10f)
                - 2.1f * bump(x, 0.86f, 0.16f)
                + 2.5f * (float) Math.sin(x * 8.0f) * bump(x, 1.85f, 0.34f);
    }

    public static float pitch(float x) {
        // Ramps at 0.74-1.32 and 2.15-3.15 leave a lasting offset that bumps alone would not.
        return -11.0f * ramp(x, 0.12f, 0.48f)
                + 32.0f * bump(x, 0.70f, 0.085f)
                - 42.0f * ramp(x, 0.74f, 1.32f)
                + 17.0f * ramp(x, 2.15f, 3.15f)
                + 5.0f * bump(x, 1.95f, 0.16f);
    }

    public static float roll(float x) {
        return -2.0f * bump(x, 0.32f, 0.18f)
                + 8.0f * bump(x, 0.72f, 0.08f)
                + 11.0f * ramp(x, 0.80f, 1.30f)
                - 5.0f * ramp(x, 2.0f, 3.15f)
                + 2.4f * (float) Math.sin(x * 8.0f) * bump(x, 1.9f, 0.4f);
    }

    public static float drop(float x) {
        return 0.90f * ramp(x, 0.75f, 1.35f)
                + 0.06f * bump(x, 0.71f, 0.07f)
                - 0.07f * ramp(x, 2.2f, 3.2f);
    }

    public static float recoil(float x) {
        return 0.05f * ramp(x, 0.18f, 0.52f)
                + 0.20f * bump(x, 0.72f, 0.110f)
                + 0.10f * ramp(x, 0.80f, 1.20f)
                - 0.04f * ramp(x, 2.2f, 3.2f);
    }

    public static float fov(float x) {
        return -4.0f * ramp(x, 0.12f, 0.48f)
                + 7.0f * bump(x, 0.70f, 0.095f)
                + 3.0f * ramp(x, 0.78f, 1.25f)
                + 1.2f * bump(x, 1.9f, 0.25f);
    }

    private CamMove() {
    }
}
