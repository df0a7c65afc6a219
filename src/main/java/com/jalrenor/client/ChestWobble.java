/*
 * A slow breathing heave of the chest, applied to the pose after the gait blend and before the
 * head look. The chest bones turn a little about the chest pivot (the one BodyContactMath uses),
 * with the same shares: bone 46 at 0.5, 47-49 at 0.75, and the bones it carries (50-151) in full.
 */
package com.jalrenor.client;

import com.jalrenor.entity.TRexEntity;

public final class ChestWobble {
    private static final float[] PIVOT = {0.00057128f, 3.15532234f, 1.02652455f};
    private static final float MAX_DEGREES = 1.2f;

    public static void apply(float[] pose, TRexEntity rex) {
        if (pose == null || pose.length < 152 * 12) return;
        float angle = (float) Math.toRadians(MAX_DEGREES * Math.sin(rex.f_19797_ * 0.08));
        for (int b = 46; b <= 151; b++) {
            float share = b == 46 ? 0.5f : b <= 49 ? 0.75f : 1.0f;
            pitch(pose, b, angle * share);
        }
    }

    /** Premultiplies the bone's 3x4 matrix by a rotation about the pivot's X axis. */
    private static void pitch(float[] m, int bone, float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        int o = bone * 12;
        for (int col = 0; col < 4; col++) {
            float y = m[o + 4 + col], z = m[o + 8 + col];
            if (col == 3) { y -= PIVOT[1]; z -= PIVOT[2]; }
            float ny = c * y - s * z, nz = s * y + c * z;
            if (col == 3) { ny += PIVOT[1]; nz += PIVOT[2]; }
            m[o + 4 + col] = ny;
            m[o + 8 + col] = nz;
        }
    }

    private ChestWobble() {
    }
}
