/*
 * Holds gait constants and two helpers. matchInputSpeed turns a positive strafe input into one of
 * two fixed input levels. stride samples a looping 64-entry walk or run curve at a fractional
 * phase, blending linearly between entries.
 */
package com.jalrenor.entity;

public final class GaitTuning {
    public static final float WALK_SPEED = 2.2171428f;
    public static final float RUN_SPEED  = 4.878793f;
    public static final float WALK_INPUT = 0.22661921f;
    public static final float RUN_INPUT  = 0.33616778f;

    public static final float RUN_ENTER = 0.19736077f;
    public static final float RUN_EXIT  = 0.15743601f;

    /**
     * Input in fluid, or zero or negative, NaN or infinite comes back as is. Otherwise a value
     * above 0.28 picks RUN_INPUT and anything lower picks WALK_INPUT; baby then scales the
     * result by 0.5477226. For example, 0.3 for a baby gives 0.33616778 × 0.5477226 ≈ 0.184,
     * and 0.2 for an adult gives 0.22661921.
     */
    public static float matchInputSpeed(float baseStrafe, boolean baby, boolean inFluid) {
        if (inFluid || baseStrafe <= 0f || !Float.isFinite(baseStrafe)) return baseStrafe;
        float scale = baby ? 0.5477226f : 1f;
        float input = baseStrafe > 0.28f ? RUN_INPUT : WALK_INPUT;
        return input * scale;
    }

    private static final float[] WALK = new float[] { 2.339724f, 3.9474645f, 5.2452483f, 5.9739437f, 6.1372375f, 5.8899736f, 5.7281f, 5.9033136f, 5.99141f, 5.980787f, 5.8848557f, 5.7844276f, 5.790139f, 5.7372117f, 5.6106496f, 5.410478f, 5.1364098f, 4.8452134f, 4.643127f, 4.540397f, 4.540693f, 4.6604633f, 4.9438677f, 5.116684f, 5.0161395f, 4.844995f, 4.67385f, 4.502705f, 4.33156f, 4.1604156f, 3.9892707f, 3.8352864f, 4.3423953f, 5.134458f, 5.90081f, 6.2464137f, 6.173834f, 5.8027053f, 5.506539f, 5.4584126f, 5.320604f, 5.0841045f, 4.7545853f, 4.3762984f, 4.055602f, 3.781807f, 3.5503824f, 3.3586972f, 3.1291146f, 2.5651634f, 2.2849555f, 2.3629894f, 2.8233595f, 3.6644235f, 4.7076488f, 5.4664826f, 5.138739f, 4.5155897f, 3.89244f, 3.2692907f, 2.6461413f, 2.2680225f, 2.2680225f, 2.2680225f };
    private static final float[] RUN  = new float[] { 4.1491904f, 5.1194243f, 5.466049f, 5.677669f, 5.9219036f, 6.072563f, 6.0425835f, 5.89246f, 5.8788404f, 6.172302f, 6.7988386f, 7.768818f, 9.1864395f, 10.763942f, 10.9133625f, 10.9133625f, 10.9133625f, 10.9133625f, 10.9133625f, 10.486497f, 9.758141f, 9.023247f, 8.288353f, 7.553459f, 6.8185654f, 6.083672f, 5.452783f, 5.6049438f, 4.9273868f, 3.4206688f, 2.6546018f, 2.9837842f, 4.1424937f, 5.1070004f, 5.454018f, 5.6699347f, 5.9151053f, 6.062101f, 6.0376267f, 5.9247155f, 5.9529886f, 6.2984185f, 6.980419f, 8.00457f, 9.473411f, 10.9133625f, 10.9133625f, 10.9133625f, 10.9133625f, 10.868436f, 10.150139f, 8.849275f, 7.548411f, 6.2475467f, 4.946683f, 3.645819f, 2.747562f, 3.8548357f, 5.472424f, 5.6012025f, 4.9223166f, 3.4273474f, 2.6546018f, 2.9930394f };

    public static float stride(boolean running, float phase) {
        float[] table = running ? RUN : WALK;
        // Only the fractional part of phase counts, so phases 2.3 and 0.3 match. With 0.3, x =
        // 19.2, i = 19 and f = 0.2, which returns table[19] + 0.2 × (table[20] − table[19]). A
        // negative phase such as −0.25 becomes 0.75. A tiny negative phase rounds to 1.0 and x to
        // table.length; i then stays at the last index and f = 1 gives table[0].
        float x = (phase - (float) Math.floor(phase)) * table.length;
        int i = Math.min((int) Math.floor(x), table.length - 1);
        float f = x - i;
        float a = table[i];
        // The modulo makes index 63 blend toward index 0 instead of reading past the end, so the
        // curve loops.
        float b = table[(i + 1) % table.length];
        return a + (b - a) * f;
    }

    private GaitTuning() {}
}
