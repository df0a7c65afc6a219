/*
 * Drives a two-axis spring-damper per tail bone from the entity's turning rate, acceleration and
 * change in vertical speed, then rotates the pose's tail bone matrices by the resulting angles.
 * apply blends the entity state for the partial tick and passes it to update. update keeps
 * per-target angles and velocities between calls and resets them after gaps, large jumps or when
 * dead is set. rotateChain is the shared primitive that rotates one bone and every later bone
 * about that bone's pivot; TailCollisionMath also calls it.
 */
package com.jalrenor.client;

import com.jalrenor.entity.TRexEntity;

import java.util.WeakHashMap;

/**
 * Root-to-tip spring-damper tail sway driven by the entity's turning and
 * movement, with bounded joint angles.
 */
public final class TailPhysics {
    /**
     * Weakly keyed by the target, so an entry vanishes once the target is otherwise unreachable.
     */
    private static final WeakHashMap<Object, State> STATES =
            new WeakHashMap<>();
    /**
     * One pivot per tail bone 0 to 11 in the space that bone's matrix maps from; index i belongs
     * to bone 152 + i.
     */
    static final float[][] PIVOTS = {
            {0.0007765f, 3.1282759f, 0.4366462f},
            {0.00103971f, 3.1059692f, -0.31282574f},
            {0.00130838f, 3.0580835f, -1.090095f},
            {0.00156088f, 3.0083463f, -1.8228846f},
            {0.00181309f, 2.9942608f, -2.5374608f},
            {0.00201582f, 3.014258f, -3.0966065f},
            {0.00221696f, 3.0511048f, -3.6430624f},
            {0.00240331f, 3.0904f, -4.146811f},
            {0.00257967f, 3.1382666f, -4.6183567f},
            {0.00274359f, 3.1680236f, -5.0638266f},
            {0.00293012f, 3.1903949f, -5.576339f},
            {0.00311113f, 3.195372f, -6.081844f}
    };

    private static final class State {
        double time;
        double x;
        double y;
        double z;
        double yaw;
        double vx;
        double vy;
        double vz;
        boolean initialized;
        /**
         * angleA and angleB are per-bone angles in degrees, passed to rotateChain as yaw and
         * pitch, and velocityA and velocityB are their rates; vx, vy and vz hold a smoothed
         * velocity.
         */
        final double[] angleA = new double[12];
        final double[] angleB = new double[12];
        final double[] velocityA = new double[12];
        final double[] velocityB = new double[12];
    }

    private static double limit(
            double value,
            double minimum,
            double maximum) {
        return
                Math.max(minimum, Math.min(maximum, value));
    }

    /**
     * Java's % keeps the sign of the dividend, so both ends are folded; for example, 350 gives -10
     * and -350 gives 10.
     */
    private static double wrap(double degrees) {
        degrees %= 360.0;
        if (degrees > 180.0) {
            return degrees - 360.0;
        }
        return degrees < -180.0 ? degrees + 360.0 : degrees;
    }

    /**
     * Applies the tail sway for the current render frame, using the
     * interpolated entity transform.
     */
    public static void apply(
            float[] pose,
            Object target,
            float partialTick) {
        if (!(target instanceof TRexEntity entity)) {
            return;
        }
        float alpha = (float) limit(partialTick, 0.0, 1.0);
        // Blends from f_20884_ toward f_20883_ along the shorter way round, so a step across the
        // ±180 seam does not sweep the long way.
        double bodyYaw = entity.f_20884_
                + wrap(entity.f_20883_ - entity.f_20884_) * alpha;
        update(
                pose,
                target,
                (entity.f_19797_ + alpha) / 20.0,
                entity.f_19854_
                        + (entity.m_20185_() - entity.f_19854_) * alpha,
                entity.f_19855_
                        + (entity.m_20186_() - entity.f_19855_) * alpha,
                entity.f_19856_
                        + (entity.m_20189_() - entity.f_19856_) * alpha,
                bodyYaw,
                entity.m_6162_(),
                entity.f_20919_ > 0);
    }

    public static void update(
            float[] pose,
            Object target,
            double time,
            double x,
            double y,
            double z,
            double bodyYaw,
            boolean baby,
            boolean dead) {
        if (pose == null || pose.length < 1968) {
            return;
        }
        if (!Double.isFinite(time + x + y + z + bodyYaw)) {
            return;
        }

        State state = STATES.computeIfAbsent(
                target,
                ignored -> new State());
        double elapsed = time - state.time;
        double movedX = x - state.x;
        double movedY = y - state.y;
        double movedZ = z - state.z;
        // A reset stores the new transform and returns before any rotation, so that frame gets no
        // sway; 16 is the square of a 4-unit move.
        if (dead || !state.initialized
                || elapsed < 0.0
                || elapsed > 0.3
                || movedX * movedX
                + movedY * movedY
                + movedZ * movedZ > 16.0) {
            State replacement = new State();
            replacement.initialized = true;
            replacement.time = time;
            replacement.x = x;
            replacement.y = y;
            replacement.z = z;
            replacement.yaw = bodyYaw;
            STATES.put(target, replacement);
            return;
        }

        // A call with no elapsed time leaves the springs unchanged but still reapplies the stored
        // angles.
        if (elapsed > 0.00001) {
            // Dividing by 0.3 makes movement count as faster when baby is set.
            double scale = baby ? 0.3 : 1.0;
            double targetVelocityX = movedX / elapsed / scale;
            double targetVelocityY = movedY / elapsed / scale;
            double targetVelocityZ = movedZ / elapsed / scale;
            double bodyRadians = Math.toRadians(bodyYaw);
            // forward is the change in velocity projected on (cos yaw, sin yaw); divided by
            // elapsed below, it acts as an acceleration.
            double forward =
                    (targetVelocityX - state.vx)
                            * Math.cos(bodyRadians)
                            + (targetVelocityZ - state.vz)
                            * Math.sin(bodyRadians);
            // Turning adds 0.11 per degree per time unit; for example, 10 degrees over 0.05 gives
            // 22, before the forward term and the ±38 clamp.
            double targetAngleA = limit(
                    wrap(bodyYaw - state.yaw)
                            / elapsed
                            * 0.11
                            + forward / elapsed * 0.20,
                    -38.0,
                    38.0);
            double targetAngleB = limit(
                    -(targetVelocityY - state.vy)
                            / elapsed
                            * 0.18,
                    -14.0,
                    14.0);
            // Fixed 120 Hz sub-steps.
            int steps = (int) Math.ceil(elapsed * 120.0);
            // For example, elapsed 0.045 gives ceil(5.4) = 6 sub-steps of 0.0075 each.
            double subElapsed = elapsed / steps;
            for (int step = 0; step < steps; step++) {
                // Running from tip to root means each segment blends with its parent's angle from
                // the previous sub-step, so motion travels down the chain one bone per sub-step.
                for (int segment = 11;
                     segment >= 0;
                     segment--) {
                    double influence =
                            0.6 + 0.8 * segment / 11.0;
                    double actionA =
                            targetAngleA / 12.0 * influence;
                    // The second axis carries a constant negative bias that grows from 0.08 at the
                    // root to 0.38 at the tip.
                    double actionB =
                            targetAngleB / 12.0 * influence
                                    - (0.08
                                    + 0.30 * segment / 11.0);
                    // The root has no parent, so it follows its own target alone.
                    if (segment > 0) {
                        actionA =
                                actionA * 0.4
                                        + state.angleA[segment - 1]
                                        * 0.6;
                        actionB =
                                actionB * 0.4
                                        + state.angleB[segment - 1]
                                        * 0.6;
                    }
                    // Stiffness falls from 14 at the root to 7.95 at the tip, and damping ratio
                    // 0.94 lets each joint settle with little overshoot. Velocity is updated
                    // before the angle, so the angle uses the new velocity.
                    double omega =
                            14.0 - segment * 0.55;
                    double damp = 0.94;
                    state.velocityA[segment] +=
                            (omega * omega
                                    * (actionA - state.angleA[segment])
                                    - 2.0 * damp * omega * state.velocityA[segment])
                                    * subElapsed;
                    state.velocityB[segment] +=
                            (omega * omega
                                    * (actionB - state.angleB[segment])
                                    - 2.0 * damp * omega * state.velocityB[segment])
                                    * subElapsed;
                    state.angleA[segment] +=
                            state.velocityA[segment]
                                    * subElapsed;
                    state.angleB[segment] +=
                            state.velocityB[segment]
                                    * subElapsed;
                    // Angles are clamped to ±5 and ±3 after integration, while the velocities are
                    // left unclamped.
                    state.angleA[segment] =
                            limit(state.angleA[segment], -5.0, 5.0);
                    state.angleB[segment] =
                            limit(state.angleB[segment], -3.0, 3.0);
                }
            }
            state.time = time;
            state.x = x;
            state.y = y;
            state.z = z;
            state.yaw = bodyYaw;
            // At elapsed 0.05 the smoothed velocity moves about 59% toward the measured one (1 -
            // exp(-0.9)).
            double response = 1.0 - Math.exp(-elapsed * 18.0);
            state.vx +=
                    (targetVelocityX - state.vx) * response;
            state.vy +=
                    (targetVelocityY - state.vy) * response;
            state.vz +=
                    (targetVelocityZ - state.vz) * response;
        }

        for (int i = 0; i < 12; i++) {
            rotateChain(
                    pose,
                    i,
                    state.angleA[i],
                    state.angleB[i]);
        }
    }

    static void rotateChain(
            float[] pose,
            int index,
            double yaw,
            double pitch) {
        // Angles this small leave the pose untouched.
        if (Math.abs(yaw) + Math.abs(pitch) < 1.0e-7) {
            return;
        }
        // Rotates bones 152 + index through 163 by the same rotation about this bone's pivot, so
        // later bones move rigidly with this one.
        int bone = 152 + index;
        int matrix = bone * 12;
        float[] pivot = PIVOTS[index];
        // The pivot is moved into pose space by this bone's current matrix, whose rows of four
        // floats keep the translation in the last column.
        double pivotX =
                pose[matrix] * pivot[0]
                        + pose[matrix + 1] * pivot[1]
                        + pose[matrix + 2] * pivot[2]
                        + pose[matrix + 3];
        double pivotY =
                pose[matrix + 4] * pivot[0]
                        + pose[matrix + 5] * pivot[1]
                        + pose[matrix + 6] * pivot[2]
                        + pose[matrix + 7];
        double pivotZ =
                pose[matrix + 8] * pivot[0]
                        + pose[matrix + 9] * pivot[1]
                        + pose[matrix + 10] * pivot[2]
                        + pose[matrix + 11];
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians =
                Math.toRadians(pitch);
        double cosA = Math.cos(yawRadians);
        double sinA = Math.sin(yawRadians);
        double cosB = Math.cos(pitchRadians);
        double sinB = Math.sin(pitchRadians);
        // Row-major 3x3 matrix equal to a yaw rotation times a pitch rotation: rows (cosA, sinA
        // sinB, sinA cosB), (0, cosB, -sinB) and (-sinA, cosA sinB, cosA cosB).
        double[] rotation = {
                cosA, sinA * sinB, sinA * cosB, 0.0,
                cosB, -sinB, -sinA, cosA * sinB, cosA * cosB
        };
        for (int current = bone; current <= 163; current++) {
            int base = current * 12;
            // Left-multiplying rotates the three basis columns; for the translation column the
            // pivot is subtracted first and added back, which rotates the origin about the pivot.
            for (int column = 0; column < 4; column++) {
                double inputX = pose[base + column];
                double inputY = pose[base + 4 + column];
                double inputZ = pose[base + 8 + column];
                if (column == 3) {
                    inputX -= pivotX;
                    inputY -= pivotY;
                    inputZ -= pivotZ;
                }
                pose[base + column] =
                        (float) (rotation[0] * inputX
                                + rotation[1] * inputY
                                + rotation[2] * inputZ
                                + (column == 3 ? pivotX : 0.0));
                pose[base + 4 + column] =
                        (float) (rotation[3] * inputX
                                + rotation[4] * inputY
                                + rotation[5] * inputZ
                                + (column == 3 ? pivotY : 0.0));
                pose[base + 8 + column] =
                        (float) (rotation[6] * inputX
                                + rotation[7] * inputY
                                + rotation[8] * inputZ
                                + (column == 3 ? pivotZ : 0.0));
            }
        }
    }

    private TailPhysics() {
    }
}
