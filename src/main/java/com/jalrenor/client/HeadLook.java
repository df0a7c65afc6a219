/*
 * Treats tr as bones of 12 floats each, a row-major 3x4 affine matrix with the translation in the
 * fourth column. apply clamps the look angles and maps three rest pivots through the current bone
 * matrices. It then chains rotations: the lower neck takes 20% of the angle, the upper neck adds
 * 20% on top, and the head adds 60%, so the head reaches the full angle. Each chained matrix is
 * premultiplied onto its bone group. main runs apply on a raw float file.
 */
package com.jalrenor.client;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

/** Rotates the TRex head and neck bones in a bone transform array. */
public final class HeadLook {
    /**
     * Yaw is limited to ±70 degrees and pitch to -30..35 degrees.
     */
    private static final float MAX_YAW = 70.0f, MIN_PITCH = -30.0f, MAX_PITCH = 35.0f;
    private static final float[] NECK_LOW_PIVOT = {-0.00000455f, 3.0237494f, 2.578457f};
    private static final float[] NECK_UP_PIVOT = {-0.00023859f, 3.3962004f, 3.4190567f};
    private static final float[] HEAD_PIVOT = {-0.00045692f, 3.2903628f, 3.9803765f};
    /**
     * The pivot of each joint is carried through the current matrix of these bones; the indices
     * are fixed to this rig's bone order.
     */
    private static final int NECK_LOW_REF = 51, NECK_UP_REF = 54, HEAD_REF = 76;
    private static final int[] NECK_LOW = {51, 52}, NECK_UP = {53, 54, 120, 121};
    private static final int HEAD_FIRST = 56, HEAD_LAST = 119;
    private HeadLook() {}

    public static void apply(float[] tr, float yaw, float pitch) {
        if (tr == null || tr.length < 122 * 12) return;
        // Yaw is wrapped into -180..180 before clamping: 350 becomes -10, and -200 becomes 160,
        // which then clamps to 70.
        float wrapped = yaw % 360.0f;
        if (wrapped > 180) wrapped -= 360;
        if (wrapped < -180) wrapped += 360;
        yaw = Math.max(-MAX_YAW, Math.min(MAX_YAW, wrapped));
        pitch = Math.max(MIN_PITCH, Math.min(MAX_PITCH, pitch));
        // Near-zero angles leave tr untouched.
        if (Math.abs(yaw) < .01f && Math.abs(pitch) < .01f) return;

        // Pivots go through the posed matrices so each rotation turns about where the joint is
        // now, not where it was at rest.
        float[] lowPivot = transform(tr, NECK_LOW_REF, NECK_LOW_PIVOT);
        float[] upPivot = transform(tr, NECK_UP_REF, NECK_UP_PIVOT);
        float[] headPivot = transform(tr, HEAD_REF, HEAD_PIVOT);

        // Since about returns base·R, each matrix includes the previous ones, and the shares add
        // up to 0.2+0.2+0.6 = 1.0 of the clamped angle.
        float[] neckLowMatrix = about(identity(), lowPivot, yaw * .2f, pitch * .2f);
        float[] neckUpMatrix = about(neckLowMatrix, upPivot, yaw * .2f, pitch * .2f);
        float[] headMatrix = about(neckUpMatrix, headPivot, yaw * .6f, pitch * .6f);
        for (int b : NECK_LOW) premul(tr, b, neckLowMatrix);
        for (int b : NECK_UP) premul(tr, b, neckUpMatrix);
        for (int b = HEAD_FIRST; b <= HEAD_LAST; b++) premul(tr, b, headMatrix);
    }

    private static float[] identity() {
        return new float[]{1,0,0,0,0,1,0,0,0,0,1,0};
    }

    /**
     * Applies the bone's 3x4 matrix, including its translation, to the point p.
     */
    private static float[] transform(float[] m, int bone, float[] p) {
        int o = bone * 12;
        return new float[]{
                m[o] * p[0] + m[o + 1] * p[1] + m[o + 2] * p[2] + m[o + 3],
                m[o + 4] * p[0] + m[o + 5] * p[1] + m[o + 6] * p[2] + m[o + 7],
                m[o + 8] * p[0] + m[o + 9] * p[1] + m[o + 10] * p[2] + m[o + 11]
        };
    }

    private static float[] about(float[] base, float[] pivot, float yawDeg, float pitchDeg) {
        // Yaw is negated before building the rotation. r is Ry(-yaw)·Rx(pitch), so pitch acts
        // first and yaw second.
        double yaw = Math.toRadians(-yawDeg), pitch = Math.toRadians(pitchDeg);
        float cosYaw = (float) Math.cos(yaw), sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch), sinPitch = (float) Math.sin(pitch);
        float[] r = {cosYaw, sinYaw * sinPitch, sinYaw * cosPitch, 0, cosPitch, -sinPitch,
                -sinYaw, cosYaw * sinPitch, cosYaw * cosPitch};
        // The translation is pivot minus R·pivot, so the pivot maps onto itself and the rotation
        // turns around it.
        float tx = pivot[0] - (r[0] * pivot[0] + r[1] * pivot[1] + r[2] * pivot[2]);
        float ty = pivot[1] - (r[3] * pivot[0] + r[4] * pivot[1] + r[5] * pivot[2]);
        float tz = pivot[2] - (r[6] * pivot[0] + r[7] * pivot[1] + r[8] * pivot[2]);
        return mul(base, new float[]{r[0], r[1], r[2], tx, r[3], r[4], r[5], ty, r[6], r[7], r[8], tz});
    }

    /**
     * Composes two 3x4 affine matrices as if each had an implicit bottom row of 0,0,0,1; the
     * result a·b applies b first.
     */
    private static float[] mul(float[] a, float[] b) {
        float[] out = new float[12];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                out[row * 4 + col] = a[row * 4] * b[col] + a[row * 4 + 1] * b[4 + col]
                        + a[row * 4 + 2] * b[8 + col];
            }
            out[row * 4 + 3] = a[row * 4] * b[3] + a[row * 4 + 1] * b[7]
                    + a[row * 4 + 2] * b[11] + a[row * 4 + 3];
        }
        return out;
    }

    /**
     * Writes local·current back into the bone's slot, so the look rotation acts after the bone's
     * own transform, in model space.
     */
    private static void premul(float[] tr, int bone, float[] local) {
        float[] current = new float[12];
        System.arraycopy(tr, bone * 12, current, 0, 12);
        System.arraycopy(mul(local, current), 0, tr, bone * 12, 12);
    }

    /** Offline harness: java HeadLook in.f32 out.f32 yaw pitch */
    public static void main(String[] args) throws Exception {
        // Arguments are input path, output path, yaw and pitch. The input is read as little-endian
        // floats; trailing bytes that do not make a full float are dropped by asFloatBuffer.
        ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(Path.of(args[0])))
                .order(ByteOrder.LITTLE_ENDIAN);
        FloatBuffer fb = in.asFloatBuffer();
        float[] tr = new float[fb.remaining()];
        fb.get(tr);
        apply(tr, Float.parseFloat(args[2]), Float.parseFloat(args[3]));
        ByteBuffer out = ByteBuffer.allocate(tr.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        out.asFloatBuffer().put(tr);
        Files.write(Path.of(args[1]), out.array());
    }
}
