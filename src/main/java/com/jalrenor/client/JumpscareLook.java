/*
 * Turns a head toward the player's eye during a jumpscare. The eye position is moved into the
 * frame of the posed model: the WorldJumpscare base is subtracted, the result is rotated by
 * WorldJumpscare.angle, and it is divided by 1.875. A solver then works on a copy of the float
 * array and reads a 3x4 transform at offset 912. Each pass turns point C and direction F through
 * that transform, finds the pitch and yaw that aim F at the eye, clamps them, and applies them
 * with HeadLook.apply. The recorded steps are then replayed on the real array, scaled by an eased
 * blend.
 */
package com.jalrenor.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

public final class JumpscareLook {
    /**
     * Transformed with the translation column, so C is treated as a point.
     */
    private static final double CX = -0.0022, CY = 2.7352, CZ = 4.3937;
    /**
     * Transformed without the translation column, so F is treated as a direction.
     */
    private static final double FX = 0.0011, FY = -0.0558, FZ = 0.5778;
    private static final float MAX_YAW = 70.0F;
    private static final float MIN_PITCH = -30.0F;
    private static final float MAX_PITCH = 35.0F;
    private static final float MAX_TOTAL_YAW = 150.0F;
    private static final float MIN_TOTAL_PITCH = -40.0F;
    private static final float MAX_TOTAL_PITCH = 100.0F;
    private static final int STEPS = 14;
    /**
     * Holds up to 14 (yaw, pitch) pairs, in the order they were applied.
     */
    private static final float[] steps = new float[STEPS * 2];
    /**
     * Scratch copy, reallocated only when the input length changes.
     */
    private static float[] work = new float[0];

    /**
     * Brings an angle in radians into [-π, π].
     */
    private static float wrap(double angle) {
        while (angle > Math.PI) angle -= Math.PI * 2.0;
        while (angle < -Math.PI) angle += Math.PI * 2.0;
        return (float) angle;
    }

    public static void apply(float[] start, float t) {
        try {
            // Arrays shorter than 1440 floats are left untouched.
            if (start == null || start.length < 1440) return;
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            if (player == null) return;
            float partial = mc.m_91296_();
            double eyeX = player.f_19790_ + (player.m_20185_() - player.f_19790_) * partial;
            double eyeY = player.f_19791_ + (player.m_20186_() - player.f_19791_) * partial + 1.62
                    - CinematicJumpscare.drop(t);
            double eyeZ = player.f_19792_ + (player.m_20189_() - player.f_19792_) * partial;
            Vec3 pelvis = WorldJumpscare.base(t);
            double yaw = WorldJumpscare.angle(t);
            double dx = eyeX - pelvis.f_82479_;
            double dy = eyeY - pelvis.f_82480_;
            double dz = eyeZ - pelvis.f_82481_;
            double cos = Math.cos(yaw);
            double sin = Math.sin(yaw);
            // Rotates the offset about the vertical axis by the model yaw, then scales it down by
            // 1.875.
            double localX = (cos * dx - sin * dz) / 1.875;
            double localY = dy / 1.875;
            double localZ = (sin * dx + cos * dz) / 1.875;
            // Smoothstep over the first 0.3 of t. Example: t 0.15 gives 0.5 × 0.5 × 2 = 0.5, and t
            // 0.075 gives 0.25 × 0.25 × 2.5 ≈ 0.156.
            float blend = Math.max(0.0F, Math.min(1.0F, t / 0.3F));
            blend *= blend * (3.0F - 2.0F * blend);
            if (blend <= 0.0F) return;
            if (work.length != start.length) work = new float[start.length];
            // Trial rotations go onto the copy, so start changes only in the final replay.
            System.arraycopy(start, 0, work, 0, start.length);

            int taken = 0;
            float totalYaw = 0.0F;
            float totalPitch = 0.0F;
            // Stops after 12 passes or 14 recorded steps, whichever comes first.
            for (int iter = 0; iter < 12 && taken < STEPS; iter++) {
                // The transform is read again each pass, because HeadLook.apply has changed work.
                int off = 912;
                double tx = work[off] * CX + work[off + 1] * CY + work[off + 2] * CZ + work[off + 3];
                double ty = work[off + 4] * CX + work[off + 5] * CY + work[off + 6] * CZ + work[off + 7];
                double tz = work[off + 8] * CX + work[off + 9] * CY + work[off + 10] * CZ + work[off + 11];
                double ax = work[off] * FX + work[off + 1] * FY + work[off + 2] * FZ;
                double ay = work[off + 4] * FX + work[off + 5] * FY + work[off + 6] * FZ;
                double az = work[off + 8] * FX + work[off + 9] * FY + work[off + 10] * FZ;
                double axisLen = Math.sqrt(ax * ax + ay * ay + az * az);
                double ox = localX - tx;
                double oy = localY - ty;
                double oz = localZ - tz;
                double offsetLen = Math.sqrt(ox * ox + oy * oy + oz * oz);
                // Stops if the direction or the offset to the eye has collapsed to zero length.
                if (axisLen < 1.0E-6 || offsetLen < 1.0E-6) break;
                double axisX = ax / axisLen;
                double axisY = ay / axisLen;
                double axisZ = az / axisLen;
                double offsetX = ox / offsetLen;
                double offsetY = oy / offsetLen;
                double offsetZ = oz / offsetLen;
                double lateral = Math.hypot(axisY, axisZ);
                double pitchDelta = 0.0;
                // Pitch turns the axis in the Y-Z plane. acos gives two mirrored solutions, and
                // the one needing the smaller turn is kept.
                if (lateral > 1.0E-6) {
                    double base = Math.atan2(axisZ, axisY);
                    double target = Math.acos(Math.max(-1.0, Math.min(1.0, offsetY / lateral)));
                    double option = wrap(target - base);
                    double other = wrap(-target - base);
                    pitchDelta = Math.abs(option) < Math.abs(other) ? option : other;
                }
                // The axis is taken after the pitch, so yaw is measured from where the pitch
                // leaves it.
                double projectedX = axisX;
                double projectedY = axisY * Math.sin(pitchDelta) + axisZ * Math.cos(pitchDelta);
                float yawDelta = (float) Math.toDegrees(-wrap(
                        Math.atan2(offsetX, offsetZ) - Math.atan2(projectedX, projectedY)));
                float pitch = (float) Math.toDegrees(pitchDelta);
                // Converged within 0.3 degrees on both angles.
                if (Math.abs(yawDelta) < 0.3F && Math.abs(pitch) < 0.3F) break;
                // The running totals are clamped, and each delta is cut to what the limits still
                // allow. Example: total yaw 140 with a delta of 30 clamps to 150, leaving a delta
                // of 10.
                float boneYaw = Math.max(-MAX_TOTAL_YAW, Math.min(MAX_TOTAL_YAW, totalYaw + yawDelta));
                float bonePitch = Math.max(MIN_TOTAL_PITCH, Math.min(MAX_TOTAL_PITCH,
                        totalPitch + pitch));
                yawDelta = boneYaw - totalYaw;
                pitch = bonePitch - totalPitch;
                // Stops once the total limits leave less than 0.05 degrees to turn.
                if (Math.abs(yawDelta) < 0.05F && Math.abs(pitch) < 0.05F) break;
                yawDelta = Math.max(-MAX_YAW, Math.min(MAX_YAW, yawDelta));
                pitch = Math.max(MIN_PITCH, Math.min(MAX_PITCH, pitch));
                HeadLook.apply(work, yawDelta, pitch);
                steps[taken * 2] = yawDelta;
                steps[taken++ * 2 + 1] = pitch;
                totalYaw += yawDelta;
                totalPitch += pitch;
            }
            // Steps are replayed in order because each rotation builds on the result of the one
            // before it.
            for (int i = 0; i < taken; i++) {
                HeadLook.apply(start, steps[i * 2] * blend, steps[i * 2 + 1] * blend);
            }
        } catch (Throwable ignored) {
        }
    }

    private JumpscareLook() {
    }
}
