/*
 * Geometry for the tail collision pass: it reads tail points from the 3x4 bone matrices in the
 * pose array, maps them to world space through a Frame, and rotates bones until capsule samples
 * along the tail clear a list of boxes. solve is the entry point. It re-reads points from the pose
 * after every rotation, so the pose array, the yaw and pitch offset arrays and the caller's
 * previous points are shared state that must stay consistent. Each correction is a linearised
 * least-squares step spread over up to four joints. That step is clamped per step, per joint and
 * over the whole chain.
 */
package com.jalrenor.client;

import java.util.List;

/**
 * Shape-level tail collision helpers kept free of Minecraft-specific types.
 */
public final class TailCollisionMath {
    /**
     * Rendered entity transform mapping tail-local coordinates to world
     * coordinates.
     */
    public record Frame(
            double x,
            double y,
            double z,
            double yaw,
            double scale) {
        /**
         * Rotates about the vertical axis by yaw degrees, scales, then translates; for example,
         * yaw 90 and scale 1 map local (1, 0, 0) to (x, y, z + 1).
         */
        public double[] world(double[] point) {
            double radians = Math.toRadians(yaw);
            double cos = Math.cos(radians);
            double sin = Math.sin(radians);
            return new double[] {
                    x + scale * (cos * point[0] - sin * point[2]),
                    y + scale * point[1],
                    z + scale * (sin * point[0] + cos * point[2])
            };
        }

        /**
         * Applies the same rotation and scale without translation, for directions and per-radian
         * displacement rates rather than positions.
         */
        public double[] vector(double[] point) {
            double radians = Math.toRadians(yaw);
            double cos = Math.cos(radians);
            double sin = Math.sin(radians);
            return new double[] {
                    scale * (cos * point[0] - sin * point[2]),
                    scale * point[1],
                    scale * (sin * point[0] + cos * point[2])
            };
        }
    }

    /**
     * solve treats (x0, y0, z0) as the lower corner and (x1, y1, z1) as the upper one.
     */
    public record Box(
            double x0,
            double y0,
            double z0,
            double x1,
            double y1,
            double z1) {
    }

    private TailCollisionMath() {
    }

    // Tail-local chain point: 0-11 are the tail bone pivots, 12 is a tip
    // extrapolated past the last pivot.
    public static double[] point(float[] pose, int index) {
        // Matrices for indices 0 to 11 start at bone 152, each stored as 12 floats in three rows
        // of rotation plus translation; the tip reuses bone 11's matrix.
        int bone = Math.min(index, 11);
        int matrix = (152 + bone) * 12;
        float[] pivot = TailPhysics.PIVOTS[bone];
        double px = pivot[0];
        double py = pivot[1];
        double pz = pivot[2];
        // The tip lies 0.8 of the step from pivot 10 to pivot 11 beyond pivot 11, in the same
        // bone-local space.
        if (index == 12) {
            float[] previous = TailPhysics.PIVOTS[10];
            px += (pivot[0] - previous[0]) * 0.8;
            py += (pivot[1] - previous[1]) * 0.8;
            pz += (pivot[2] - previous[2]) * 0.8;
        }
        return new double[] {
                pose[matrix] * px
                        + pose[matrix + 1] * py
                        + pose[matrix + 2] * pz
                        + pose[matrix + 3],
                pose[matrix + 4] * px
                        + pose[matrix + 5] * py
                        + pose[matrix + 6] * pz
                        + pose[matrix + 7],
                pose[matrix + 8] * px
                        + pose[matrix + 9] * py
                        + pose[matrix + 10] * pz
                        + pose[matrix + 11]
        };
    }

    // 13 world-space points: the 12 pivots plus the tip.
    public static double[][] points(float[] pose, Frame frame) {
        double[][] result = new double[13][];
        for (int index = 0; index <= 12; index++) {
            result[index] = frame.world(point(pose, index));
        }
        return result;
    }

    /**
     * Applies each stored offset as a rotation of that bone and all later bones; rotateChain skips
     * offsets whose magnitudes sum to less than 1e-7.
     */
    public static void angles(
            float[] pose,
            double[] yaw,
            double[] pitch) {
        for (int i = 0; i < 12; i++) {
            TailPhysics.rotateChain(pose, i, yaw[i], pitch[i]);
        }
    }

    // World-space capsule radius used to approximate the rendered flesh tube.
    public static double radius(double local, double scale) {
        // Shrinks linearly from 0.405 times scale at the root (local 0) to 0.045 times scale at
        // local 12; at scale 1.875 that runs from about 0.759 down to 0.084.
        return scale * (0.36 * (1.0 - local / 12.0) + 0.045);
    }

    private static double clamp(
            double value,
            double minimum,
            double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    private static double[] lerp(
            double[] start,
            double[] end,
            double amount) {
        return new double[] {
                start[0] + (end[0] - start[0]) * amount,
                start[1] + (end[1] - start[1]) * amount,
                start[2] + (end[2] - start[2]) * amount
        };
    }

    /**
     * The comparisons are strict, so a point lying exactly on a face counts as outside.
     */
    private static boolean inside(double[] point, double[] min, double[] max) {
        return point[0] > min[0] && point[0] < max[0]
                && point[1] > min[1] && point[1] < max[1]
                && point[2] > min[2] && point[2] < max[2];
    }

    // Segment-AABB slab intersection; returns the face whose plane is hit
    // first, or -1 when the sampled segment is fully outside the volume.
    private static int swept(
            double[] from,
            double[] to,
            double[] min,
            double[] max) {
        // A null or already-inside start has no entry face; the caller then falls back to testing
        // the sample alone against all faces.
        if (from == null || inside(from, min, max)) {
            return -1;
        }
        double near = 0.0;
        double far = 1.0;
        int face = -1;
        // Each axis gives the parameter interval over which the segment lies between that axis's
        // two planes, and the intervals are intersected into [near, far].
        for (int axis = 0; axis < 3; axis++) {
            double delta = to[axis] - from[axis];
            // A segment parallel to this axis's planes either stays between them for its whole
            // length or misses the box.
            if (Math.abs(delta) < 1.0e-10) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) {
                    return -1;
                }
                continue;
            }
            double enter = (min[axis] - from[axis]) / delta;
            double leave = (max[axis] - from[axis]) / delta;
            // Faces are numbered axis*2 for the lower plane and axis*2+1 for the upper plane;
            // moving in the positive direction enters through the lower plane.
            int enterFace = delta > 0.0 ? axis * 2 : axis * 2 + 1;
            if (enter > leave) {
                double value = enter;
                enter = leave;
                leave = value;
            }
            // The latest entry time across the axes is the moment the segment is inside every
            // slab, so the face recorded there is the one it entered through.
            if (enter >= near) {
                near = enter;
                face = enterFace;
            }
            far = Math.min(far, leave);
            if (near > far) {
                return -1;
            }
        }
        return near >= 0.0 && near <= 1.0 && far >= 0.0 ? face : -1;
    }

    /**
     * Pushes sampled tail points out of the given boxes by rotating the
     * nearby tail joints, and returns the number of corrections made.
     *
     * The previous world-space points, when present, are used to sweep each
     * sample from its last position.
     */
    public static int solve(
            float[] pose,
            double[] yaw,
            double[] pitch,
            List<Box> solids,
            Frame frame,
            double[][] previousPoints,
            int maximumIterations) {
        int corrections = 0;
        if (solids.isEmpty()) {
            return corrections;
        }

        // Each pass walks every segment, and the loop stops early once a pass makes no correction.
        for (int iteration = 0; iteration < maximumIterations; iteration++) {
            boolean corrected = false;
            for (int segment = 0; segment < 12; segment++) {
                // These are bone-local points, re-read on every use because corrections rotate the
                // pose in place.
                double[] start = point(pose, segment);
                double[] end = point(pose, segment + 1);
                double lengthSquared = 0.0;
                for (int axis = 0; axis < 3; axis++) {
                    lengthSquared += (end[axis] - start[axis])
                            * (end[axis] - start[axis]);
                }
                // About one sample per 0.16 world units, clamped to 3..12; for example, a local
                // length of 0.75 at scale 1.875 gives ceil(8.79) = 9.
                int sampleCount = Math.max(3, Math.min(
                        12,
                        (int) Math.ceil(Math.sqrt(lengthSquared)
                                * frame.scale()
                                / 0.16)));
                // Sampling starts at index 1, so each segment's start is covered as the previous
                // segment's end, and pivot 0 itself is never tested.
                for (int sampleIndex = 1; sampleIndex <= sampleCount; sampleIndex++) {
                    double fraction = (double) sampleIndex / sampleCount;
                    double[] sampleLocal = lerp(
                            point(pose, segment),
                            point(pose, segment + 1),
                            fraction);
                    double[] sample = frame.world(sampleLocal);
                    // When present, previousPoints must hold 13 world points in the order points
                    // returns them.
                    double[] previousSample = previousPoints == null
                            ? null
                            : lerp(
                            previousPoints[segment],
                            previousPoints[segment + 1],
                            fraction);
                    // segment + fraction is the position along the chain in segment units, which
                    // the radius formula reads as 0 at the root and 12 at the tip.
                    double radius = radius(segment + fraction, frame.scale());

                    for (Box solid : solids) {
                        double previousX = previousSample == null
                                ? sample[0]
                                : previousSample[0];
                        double previousY = previousSample == null
                                ? sample[1]
                                : previousSample[1];
                        double previousZ = previousSample == null
                                ? sample[2]
                                : previousSample[2];

                        // Conservative per-sample broad phase over the
                        // sample's movement since the previous frame.
                        boolean coarsePass =
                                !(Math.max(previousX, sample[0])
                                        < solid.x0 - radius)
                                && !(Math.min(previousX, sample[0])
                                        > solid.x1 + radius)
                                && !(Math.max(previousY, sample[1])
                                        < solid.y0 - radius)
                                && !(Math.min(previousY, sample[1])
                                        > solid.y1 + radius)
                                && !(Math.max(previousZ, sample[2])
                                        < solid.z0 - radius)
                                && !(Math.min(previousZ, sample[2])
                                        > solid.z1 + radius);
                        if (!coarsePass) {
                            continue;
                        }

                        // Sweep the sample against the Minecraft box
                        // expanded by the capsule radius, so a contact is
                        // resolved through the face it entered by.
                        double[] expandedMinimum = {
                                solid.x0 - radius,
                                solid.y0 - radius,
                                solid.z0 - radius
                        };
                        double[] expandedMaximum = {
                                solid.x1 + radius,
                                solid.y1 + radius,
                                solid.z1 + radius
                        };
                        // A face index of 0 or more limits the correction to that face; a -1 from
                        // the sweep still goes on when the sample itself lies inside the grown
                        // box.
                        int contactFace = swept(
                                previousSample,
                                sample,
                                expandedMinimum,
                                expandedMaximum);
                        if (contactFace < 0
                                && !inside(
                                sample,
                                expandedMinimum,
                                expandedMaximum)) {
                            continue;
                        }

                        // Up to four joints share the correction: the segment's own and the three
                        // before it; for example, segment 1 uses joints 0 and 1.
                        int influenceStart = Math.max(0, segment - 3);
                        int influenceCount =
                                segment - influenceStart + 1;
                        double[][] yawSensitivity =
                                new double[influenceCount][];
                        double[][] pitchSensitivity =
                                new double[influenceCount][];
                        for (int influence = influenceStart;
                             influence <= segment;
                             influence++) {
                            int offset =
                                    influence - influenceStart;
                            double[] influencePoint =
                                    point(pose, influence);
                            // The arm runs from the joint pivot to the sample in bone-local space.
                            // A small yaw moves the sample by (arm z, 0, -arm x) per radian and a
                            // small pitch by (0, -arm z, arm y), matching the rotation rotateChain
                            // builds, taken at zero angle.
                            double[] arm = new double[] {
                                    sampleLocal[0]
                                            - influencePoint[0],
                                    sampleLocal[1]
                                            - influencePoint[1],
                                    sampleLocal[2]
                                            - influencePoint[2]
                            };
                            yawSensitivity[offset] = frame.vector(new double[] {
                                    arm[2],
                                    0.0,
                                    -arm[0]
                            });
                            pitchSensitivity[offset] = frame.vector(new double[] {
                                    0.0,
                                    -arm[2],
                                    arm[1]
                            });
                        }

                        int correctionFace = -1;
                        double allowed = Double.POSITIVE_INFINITY;
                        double correctionRadians = 0.0;
                        // Only the entered face is tried when one was found; otherwise every face
                        // with non-negative penetration competes.
                        for (int face = 0; face < 6; face++) {
                            if (contactFace >= 0
                                    && face != contactFace) {
                                continue;
                            }
                            int axis = face / 2;
                            double sign = face % 2 == 0 ? -1.0 : 1.0;
                            // Even faces measure depth past the lower plane and push toward
                            // negative (sign -1); odd faces measure depth below the upper plane
                            // and push positive.
                            double penetration = face % 2 == 0
                                    ? sample[axis] - expandedMinimum[axis]
                                    : expandedMaximum[axis] - sample[axis];
                            if (penetration < 0.0) {
                                continue;
                            }
                            // The denominator is the squared norm of all joints' displacement
                            // rates along the push axis; a near-zero value means no joint can move
                            // the sample that way.
                            double denominator = 0.0;
                            for (int offset = 0;
                                 offset < influenceCount;
                                 offset++) {
                                denominator +=
                                        yawSensitivity[offset][axis]
                                                * yawSensitivity[offset][axis]
                                                + pitchSensitivity[offset][axis]
                                                * pitchSensitivity[offset][axis];
                            }
                            if (denominator < 1.0e-10) {
                                continue;
                            }
                            // Giving each joint the angle c times its rate moves the sample by c
                            // times the denominator, so c = depth / denominator. The total
                            // rotation is then depth / sqrt(denominator), which picks the cheapest
                            // face. The 0.006 adds a small clearance past the surface.
                            double radians =
                                    (penetration + 0.006) / Math.sqrt(denominator);
                            if (radians < allowed) {
                                allowed = radians;
                                correctionFace = face;
                                correctionRadians =
                                        sign
                                                * (penetration + 0.006)
                                                / denominator;
                            }
                        }
                        if (correctionFace < 0) {
                            continue;
                        }
                        int correctionAxis = correctionFace / 2;
                        for (int influence = influenceStart;
                             influence <= segment;
                             influence++) {
                            int offset =
                                    influence - influenceStart;
                            // Each joint's angle is c times its rate, converted to degrees and
                            // scaled by 0.85, so only part of the linearised step is taken.
                            double yawDelta = Math.toDegrees(
                                    correctionRadians
                                            * yawSensitivity[offset][
                                            correctionAxis]) * 0.85;
                            double pitchDelta = Math.toDegrees(
                                    correctionRadians
                                            * pitchSensitivity[offset][
                                            correctionAxis]) * 0.85;
                            // Per-joint limits grow toward the tip: yaw from 8 to 14 degrees and
                            // pitch from 6 to 11; a single step is first capped at 3 degrees.
                            double yawLimit =
                                    8.0 + 6.0 * influence / 11.0;
                            double pitchLimit =
                                    6.0 + 5.0 * influence / 11.0;
                            double nextYaw = clamp(
                                    yaw[influence]
                                            + clamp(yawDelta, -3.0, 3.0),
                                    -yawLimit,
                                    yawLimit);
                            double nextPitch = clamp(
                                    pitch[influence]
                                            + clamp(pitchDelta, -3.0, 3.0),
                                    -pitchLimit,
                                    pitchLimit);
                            // The sum of all twelve offsets is capped at 75 degrees of yaw and 55
                            // of pitch by pulling this joint back by the excess; for example, a
                            // total yaw of 80 takes 5 off this joint.
                            double totalYaw = nextYaw;
                            double totalPitch = nextPitch;
                            for (int fixed = 0;
                                 fixed < 12;
                                 fixed++) {
                                if (fixed != influence) {
                                    totalYaw += yaw[fixed];
                                    totalPitch += pitch[fixed];
                                }
                            }
                            if (Math.abs(totalYaw) > 75.0) {
                                nextYaw -= Math.copySign(
                                        Math.abs(totalYaw) - 75.0,
                                        totalYaw);
                            }
                            if (Math.abs(totalPitch) > 55.0) {
                                nextPitch -= Math.copySign(
                                        Math.abs(totalPitch) - 55.0,
                                        totalPitch);
                            }
                            // Only the change is rotated into the pose, because the pose already
                            // carries the old offsets from angles or from earlier corrections.
                            double appliedYaw = nextYaw - yaw[influence];
                            double appliedPitch =
                                    nextPitch - pitch[influence];
                            TailPhysics.rotateChain(
                                    pose,
                                    influence,
                                    appliedYaw,
                                    appliedPitch);
                            yaw[influence] = nextYaw;
                            pitch[influence] = nextPitch;
                        }
                        // One correction per sample: the break leaves the box loop, and the sample
                        // is not tested against the remaining boxes until the next pass.
                        corrected = true;
                        corrections++;
                        break;
                    }
                }
            }
            if (!corrected) {
                break;
            }
        }
        return corrections;
    }
}
