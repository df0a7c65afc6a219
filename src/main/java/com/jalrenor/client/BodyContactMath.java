/*
 * Loads two probe sets from a binary resource when the class initializes, then moves a range of
 * skinned bones and pushes them out of collision boxes. Each probe is skinned with per-bone 3x4
 * matrices (worldProbes), and deform bends a bone range around a pivot using six values: three
 * translations and three angles in degrees. solve repeats deform, probe skinning, box tests and a
 * weighted least-squares correction of State.q until no probe collides or nothing moves. State
 * carries q between frames; release springs it back toward zero. solve reads State.previous but
 * never writes it.
 */
package com.jalrenor.client;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** Linear-blend-skinning body contact math. */
public final class BodyContactMath {

    /**
     * Both profiles come from one stream, chest record first, so a missing or malformed resource
     * fails class initialization rather than leaving either null.
     */
    public static final Profile CHEST;
    public static final Profile HEAD;

    /**
     * Indexed by Profile.group; deform scales both translation and rotation of a bone by this
     * factor, and group 0 (factor 0) is skipped.
     */
    private static final double[] WEIGHT = {0.0, 0.25, 0.5, 0.75, 1.0};

    static {
        try (DataInputStream stream = new DataInputStream(
                Objects.requireNonNull(BodyContactMath.class
                        .getResourceAsStream("/assets/jalrenor/model/body-contact-probes.bin"),
                        "Missing body contact probes"))) {
            // DataInputStream reads big-endian, so the header must match as a big-endian int.
            if (stream.readInt() != 0x42435031) {
                throw new IOException("Invalid body probe data");
            }
            CHEST = new Profile(false, read(stream));
            HEAD = new Profile(true, read(stream));
        } catch (IOException ex) {
            // Wrapping makes the class unusable: this use throws, and later uses get
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * Bone indices come from unsigned bytes (0 to 255). Weights are used as stored, not
     * normalized.
     */
    private record Probe(float x, float y, float z, int[] bones, float[] weights) {
    }

    public static final class Profile {
        final boolean head;
        final Probe[] probes;
        final double radius;
        /**
         * Indices 0-2 bound the translation joints and 3-5 bound the rotation joints in degrees;
         * solve clamps q to plus or minus these.
         */
        final double[] limits;
        /**
         * Squared both in solve's divisor and in its correction, so a larger value makes that
         * joint take more of each push.
         */
        final double[] mobility;
        /**
         * Model-space point carried by the pivot bone (51 for head, 46 for chest); deform rotates
         * bones about it.
         */
        final double[] pivot;

        Profile(boolean head, Probe[] probes) {
            this.head = head;
            this.probes = probes;
            this.radius = head ? 0.060 : 0.090;
            this.limits = head ? new double[] {0.42, 0.30, 0.45, 32.0, 28.0, 8.0}
                    : new double[] {0.34, 0.34, 0.40, 14.0, 12.0, 8.0};
            this.mobility = head ? new double[] {0.18, 0.14, 0.20, 8.0, 8.0, 3.0}
                    : new double[] {0.15, 0.12, 0.18, 6.0, 6.0, 4.0};
            this.pivot = head ? new double[] {-0.00000455, 3.02374929, 2.57845718}
                    : new double[] {0.00057128, 3.15532234, 1.02652455};
        }

        public boolean head() {
            return head;
        }

        public int size() {
            return probes.length;
        }

        /** Index into WEIGHT for how strongly a bone follows the contact deformation; 0 means unaffected. */
        int group(int bone) {
            // Chest: bone 46 gives 2 (0.5), 47-49 give 3 (0.75), 50-151 give 4 (1.0). For example,
            // bone 48 gives group 3, so it follows at 0.75.
            if (!head) {
                return bone < 46 || bone > 151 ? 0
                        : bone == 46 ? 2
                        : bone <= 49 ? 3 : 4;
            }
            // Head: 51-52 give 1 (0.25), 53-54 give 2, 56-119 give 4 and 120-121 give 3; bone 55
            // and anything outside 51-121 stay fixed.
            return bone < 51 || bone > 121
                    || bone == 55 ? 0
                    : bone <= 52 ? 1
                    : bone <= 54 ? 2
                    : bone >= 120 ? 3 : 4;
        }
    }

    /**
     * Each probe takes 32 bytes: three float coordinates, four unsigned-byte bone indices, four
     * float weights. Indices are not range-checked here; each must address a full 12-float block
     * in the matrix arrays passed later.
     */
    private static Probe[] read(DataInputStream stream) throws IOException {
        int size = stream.readInt();
        // Rejects a zero, negative or oversized count before it sizes the array.
        if (size < 1 || size > 512) {
            throw new IOException("Probe count");
        }
        Probe[] probes = new Probe[size];
        for (int i = 0; i < size; i++) {
            float x = stream.readFloat();
            float y = stream.readFloat();
            float z = stream.readFloat();
            int[] bones = new int[4];
            float[] weights = new float[4];
            for (int j = 0; j < 4; j++) {
                bones[j] = stream.readUnsignedByte();
            }
            for (int j = 0; j < 4; j++) {
                weights[j] = stream.readFloat();
            }
            probes[i] = new Probe(x, y, z, bones, weights);
        }
        return probes;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Matrices are packed 12 floats per bone, as row-major 3x4 with translation in the fourth
     * column. An identity matrix with translation (1,2,3) maps the origin to (1,2,3).
     */
    private static double[] transform(float[] matrices, int bone, double x, double y, double z) {
        int off = bone * 12;
        return new double[] {
                matrices[off] * x + matrices[off + 1] * y + matrices[off + 2] * z + matrices[off + 3],
                matrices[off + 4] * x + matrices[off + 5] * y + matrices[off + 6] * z + matrices[off + 7],
                matrices[off + 8] * x + matrices[off + 9] * y + matrices[off + 10] * z + matrices[off + 11]
        };
    }

    /**
     * Linear blend skinning: each probe is the sum of weight times bone matrix times rest point,
     * then mapped by frame.world. Two bones weighted 0.5 each, with translations 0 and (2,0,0),
     * put a probe at the origin to (1,0,0) before the frame.
     */
    public static double[][] worldProbes(float[] matrices, Profile profile, TailCollisionMath.Frame frame) {
        double[][] result = new double[profile.size()][];
        for (int i = 0; i < result.length; i++) {
            Probe probe = profile.probes[i];
            double x = 0.0;
            double y = 0.0;
            double z = 0.0;
            for (int j = 0; j < 4; j++) {
                int off = probe.bones[j] * 12;
                double weight = probe.weights[j];
                // Zero weights are skipped, so their bone matrices are never read.
                if (weight == 0.0) {
                    continue;
                }
                x += weight * (matrices[off] * probe.x + matrices[off + 1] * probe.y
                        + matrices[off + 2] * probe.z + matrices[off + 3]);
                y += weight * (matrices[off + 4] * probe.x + matrices[off + 5] * probe.y
                        + matrices[off + 6] * probe.z + matrices[off + 7]);
                z += weight * (matrices[off + 8] * probe.x + matrices[off + 9] * probe.y
                        + matrices[off + 10] * probe.z + matrices[off + 11]);
            }
            result[i] = frame.world(new double[] {x, y, z});
        }
        return result;
    }

    /**
     * Angles in degrees; returns row-major Rz(z)·Ry(x)·Rx(y), so the first argument turns about Y
     * and the second about X. The joint order 3,4,5 is therefore Y, X, Z, which solve's axes array
     * matches.
     */
    private static double[] rotation(double x, double y, double z) {
        x = Math.toRadians(x);
        y = Math.toRadians(y);
        z = Math.toRadians(z);
        double cx = Math.cos(x);
        double sx = Math.sin(x);
        double cy = Math.cos(y);
        double sy = Math.sin(y);
        double cz = Math.cos(z);
        double sz = Math.sin(z);
        return new double[] {
                cz * cx, cz * sx * sy - sz * cy, cz * sx * cy + sz * sy,
                sz * cx, sz * sx * sy + cz * cy, sz * sx * cy - cz * sy,
                -sx, cx * sy, cx * cy
        };
    }

    /**
     * output must be at least as long as source. It starts as a copy, so unaffected bones keep
     * their source matrices, and a near-zero state returns that copy unchanged. Each affected bone
     * becomes R·(M − pivot) + pivot + t·factor. For example, a group-2 bone with state[0]=0.2
     * shifts 0.1 in x and rotates by half of each angle.
     */
    public static void deform(float[] source, float[] output, Profile profile, double[] state) {
        System.arraycopy(source, 0, output, 0, source.length);
        double total = 0.0;
        for (double value : state) {
            total += Math.abs(value);
        }
        if (total < 1e-10) {
            return;
        }
        // The pivot comes from source, not output, so it stays fixed however far the bones bend.
        double[] pivot = transform(source, profile.head ? 51 : 46,
                profile.pivot[0], profile.pivot[1], profile.pivot[2]);
        // Slot 0 stays null because group-0 bones are skipped before any lookup.
        double[][] rotations = new double[5][];
        for (int i = 1; i <= 4; i++) {
            rotations[i] = rotation(state[3] * WEIGHT[i], state[4] * WEIGHT[i], state[5] * WEIGHT[i]);
        }
        for (int bone = 46; bone <= 151; bone++) {
            int group = profile.group(bone);
            if (group == 0) {
                continue;
            }
            double factor = WEIGHT[group];
            double[] rotation = rotations[group];
            int off = bone * 12;
            for (int col = 0; col < 4; col++) {
                double x = source[off + col];
                double y = source[off + 4 + col];
                double z = source[off + 8 + col];
                // Only the translation column is taken relative to the pivot; columns 0-2 are
                // directions and only rotate.
                if (col == 3) {
                    x -= pivot[0];
                    y -= pivot[1];
                    z -= pivot[2];
                }
                output[off + col] = (float) (rotation[0] * x + rotation[1] * y + rotation[2] * z
                        + (col == 3 ? pivot[0] + state[0] * factor : 0.0));
                output[off + 4 + col] = (float) (rotation[3] * x + rotation[4] * y + rotation[5] * z
                        + (col == 3 ? pivot[1] + state[1] * factor : 0.0));
                output[off + 8 + col] = (float) (rotation[6] * x + rotation[7] * y + rotation[8] * z
                        + (col == 3 ? pivot[2] + state[2] * factor : 0.0));
            }
        }
    }

    /**
     * Slab test of the segment before→after against the inflated box. Returns the entry face
     * (axis*2 for the min side, axis*2+1 for the max side) or -1 when there is no previous point,
     * the start is strictly inside, or there is no entry within the segment. For before (-1,0,0),
     * after (1,0,0) and box ±0.5: x enters at t=0.25 through face 0, so it returns 0.
     */
    private static int sweep(double[] before, double[] after, double[] min, double[] max) {
        if (before == null) {
            return -1;
        }
        boolean inside = true;
        for (int axis = 0; axis < 3; axis++) {
            inside &= before[axis] > min[axis] && before[axis] < max[axis];
        }
        if (inside) {
            return -1;
        }
        double enter = 0.0;
        double leave = 1.0;
        int face = -1;
        for (int axis = 0; axis < 3; axis++) {
            double delta = after[axis] - before[axis];
            // A segment parallel to a slab it lies outside can never enter the box.
            if (Math.abs(delta) < 1e-10) {
                if (before[axis] < min[axis] || before[axis] > max[axis]) {
                    return -1;
                }
                continue;
            }
            double first = (min[axis] - before[axis]) / delta;
            double second = (max[axis] - before[axis]) / delta;
            // Moving in +axis enters through the min face (even index); moving in −axis enters
            // through the max face (odd index).
            int nearFace = delta > 0.0 ? axis * 2 : axis * 2 + 1;
            if (first > second) {
                double temporary = first;
                first = second;
                second = temporary;
            }
            // The latest entry time decides the face; on ties the later axis wins.
            if (first >= enter) {
                enter = first;
                face = nearFace;
            }
            leave = Math.min(leave, second);
            if (enter > leave) {
                return -1;
            }
        }
        return enter >= 0.0 && enter <= 1.0 && leave >= 0.0 ? face : -1;
    }

    /**
     * Mutates state.q and output and returns the total number of probe-box contacts across
     * iterations. On return, output always matches the final q.
     */
    public static int solve(float[] source, float[] output, Profile profile, TailCollisionMath.Frame frame,
            State state, List<TailCollisionMath.Box> boxes, int maxIterations) {
        deform(source, output, profile, state.q);
        if (boxes.isEmpty()) {
            return 0;
        }
        int hits = 0;
        double[] pivot = frame.world(transform(source,
                profile.head ? 51 : 46,
                profile.pivot[0], profile.pivot[1], profile.pivot[2]));
        // The probe radius is in model units and is converted to world units by the frame scale.
        double probeRadius = profile.radius * frame.scale();
        double angleScale = Math.PI / 180.0;
        // Ordered Y, X, Z to match rotation()'s argument order, so joint 3+k turns about axes[k].
        // Each is divided by frame.scale(); the translation axes below are not.
        double[][] axes = {
                frame.vector(new double[] {0.0, 1.0, 0.0}),
                frame.vector(new double[] {1.0, 0.0, 0.0}),
                frame.vector(new double[] {0.0, 0.0, 1.0})
        };
        for (double[] axis : axes) {
            for (int component = 0; component < 3; component++) {
                axis[component] /= frame.scale();
            }
        }
        double[][] linearAxes = {
                frame.vector(new double[] {1.0, 0.0, 0.0}),
                frame.vector(new double[] {0.0, 1.0, 0.0}),
                frame.vector(new double[] {0.0, 0.0, 1.0})
        };
        for (int iteration = 0; iteration < maxIterations; iteration++) {
            double[][] probes = worldProbes(output, profile, frame);
            double[] correction = new double[6];
            int active = 0;
            for (int i = 0; i < probes.length; i++) {
                double[] probe = probes[i];
                // previous must hold at least one entry per probe when non-null. A null array or
                // entry disables the swept test, leaving only the overlap test.
                double[] previous = state.previous == null ? null : state.previous[i];
                double influence = 0.0;
                Probe model = profile.probes[i];
                // Share of the probe that follows the deformation. For example, weight 0.6 on
                // chest bone 48 (0.75) plus 0.4 on bone 10 (0) gives 0.45. Below 0.001 no joint
                // change could move the probe, so it is skipped.
                for (int j = 0; j < 4; j++) {
                    influence += model.weights[j] * WEIGHT[profile.group(model.bones[j])];
                }
                if (influence < 0.001) {
                    continue;
                }
                for (TailCollisionMath.Box box : boxes) {
                    double sx = previous == null ? probe[0] : previous[0];
                    double sy = previous == null ? probe[1] : previous[1];
                    double sz = previous == null ? probe[2] : previous[2];
                    // Cheap rejection: the bounding box of the segment misses the inflated box.
                    if (Math.max(sx, probe[0]) < box.x0() - probeRadius
                            || Math.min(sx, probe[0]) > box.x1() + probeRadius
                            || Math.max(sy, probe[1]) < box.y0() - probeRadius
                            || Math.min(sy, probe[1]) > box.y1() + probeRadius
                            || Math.max(sz, probe[2]) < box.z0() - probeRadius
                            || Math.min(sz, probe[2]) > box.z1() + probeRadius) {
                        continue;
                    }
                    double[] min = {box.x0() - probeRadius, box.y0() - probeRadius,
                            box.z0() - probeRadius};
                    double[] max = {box.x1() + probeRadius, box.y1() + probeRadius,
                            box.z1() + probeRadius};
                    boolean deep = probe[0] > min[0] && probe[0] < max[0]
                            && probe[1] > min[1] && probe[1] < max[1]
                            && probe[2] > min[2] && probe[2] < max[2];
                    int swept = sweep(previous, probe, min, max);
                    // A probe counts only if it ends inside the box or crossed into it during the
                    // move.
                    if (!deep && swept < 0) {
                        continue;
                    }
                    // Rows are joints and columns are world axes: the approximate probe
                    // displacement per unit joint change, scaled by influence. Rotation rows use
                    // axis × lever arm, times π/180 because angles are degrees.
                    double[][] jacobian = new double[6][3];
                    for (int axis = 0; axis < 3; axis++) {
                        for (int component = 0; component < 3; component++) {
                            jacobian[axis][component] = linearAxes[axis][component] * influence;
                        }
                    }
                    double lx = probe[0] - pivot[0];
                    double ly = probe[1] - pivot[1];
                    double lz = probe[2] - pivot[2];
                    for (int axis = 0; axis < 3; axis++) {
                        double[] unit = axes[axis];
                        jacobian[axis + 3][0] = (unit[1] * lz - unit[2] * ly)
                                * angleScale * influence;
                        jacobian[axis + 3][1] = (unit[2] * lx - unit[0] * lz)
                                * angleScale * influence;
                        jacobian[axis + 3][2] = (unit[0] * ly - unit[1] * lx)
                                * angleScale * influence;
                    }
                    int selected = -1;
                    double selectedCost = Double.POSITIVE_INFINITY;
                    double selectedScale = 0.0;
                    for (int face = 0; face < 6; face++) {
                        int axis = face / 2;
                        // A swept hit restricts the push to the face it entered through, so a
                        // probe that passed deep into a box leaves by the side it came in.
                        if (swept >= 0 && swept != face) {
                            continue;
                        }
                        // An even face pushes toward −axis. For example, min x 0.9 and probe x 1.0
                        // give overlap 0.1.
                        double overlap = face % 2 == 0
                                ? probe[axis] - min[axis]
                                : max[axis] - probe[axis];
                        if (overlap < 0.0) {
                            continue;
                        }
                        double divisor = 0.0;
                        for (int joint = 0; joint < 6; joint++) {
                            // A joint pinned within 1e-4 of its limit joins only if this push
                            // moves it back toward zero.
                            if (Math.abs(state.q[joint]) < profile.limits[joint] - 1e-4
                                    || state.q[joint] * jacobian[joint][axis]
                                            * (face % 2 == 0 ? -1 : 1) < 0.0) {
                                divisor += jacobian[joint][axis] * jacobian[joint][axis]
                                        * profile.mobility[joint] * profile.mobility[joint];
                            }
                        }
                        if (divisor < 1e-12) {
                            continue;
                        }
                        // The 0.004 margin pushes slightly past the surface. The selected scale is
                        // the weighted pseudo-inverse: summing jacobian times correction over the
                        // joints gives exactly overlap + margin along the face normal.
                        double cost = (overlap + 0.004) / Math.sqrt(divisor);
                        if (cost < selectedCost) {
                            selected = face;
                            selectedCost = cost;
                            selectedScale = (face % 2 == 0 ? -1 : 1) * (overlap + 0.004) / divisor;
                        }
                    }
                    if (selected < 0) {
                        continue;
                    }
                    int axis = selected / 2;
                    for (int joint = 0; joint < 6; joint++) {
                        // A joint left out of the divisor takes no share of the push either.
                        if (Math.abs(state.q[joint]) >= profile.limits[joint] - 1e-4
                                && state.q[joint] * jacobian[joint][axis]
                                        * (selected % 2 == 0 ? -1 : 1) >= 0.0) {
                            continue;
                        }
                        correction[joint] += selectedScale * jacobian[joint][axis]
                                * profile.mobility[joint] * profile.mobility[joint];
                    }
                    active++;
                    // Each probe reacts to at most one box per iteration: the first colliding box
                    // in list order.
                    break;
                }
            }
            if (active == 0) {
                break;
            }
            hits += active;
            double applied = 0.0;
            for (int joint = 0; joint < 6; joint++) {
                // Averages over active probes and damps to 90%, capping steps at 0.06 for
                // translation and 4 degrees for rotation. A summed 0.2 with 2 active gives 0.09,
                // clamped to 0.06.
                double step = clamp(correction[joint] / active * 0.90, joint < 3 ? -0.06 : -4.0,
                        joint < 3 ? 0.06 : 4.0);
                double next = clamp(state.q[joint] + step,
                        -profile.limits[joint], profile.limits[joint]);
                applied += Math.abs(next - state.q[joint]);
                state.q[joint] = next;
            }
            // Re-deforms so the next iteration skins probes from the updated q.
            deform(source, output, profile, state.q);
            // Stops when clamping to limits leaves no joint able to move.
            if (applied < 1e-8) {
                break;
            }
        }
        if (hits > 0) {
            // Zeroed so release after a contact starts from rest.
            Arrays.fill(state.velocity, 0.0);
        }
        return hits;
    }

    /**
     * q holds the three translations and three degree angles shared by deform, solve and release.
     * previous is per-probe world positions the caller supplies for swept tests.
     */
    public static final class State {
        public final double[] q = new double[6];
        public final double[] velocity = new double[6];
        public double[][] previous;

        /**
         * Critically damped spring toward zero (stiffness 196, damping 28 = 2·14), integrated
         * semi-implicitly, so q uses the new velocity. The frame time is capped at 0.1 s and split
         * into steps of at most 1/120 s; 0.02 s gives 3 steps of about 0.0067 s.
         */
        public void release(double deltaSeconds) {
            if (deltaSeconds <= 0.0) {
                return;
            }
            deltaSeconds = Math.min(0.1, deltaSeconds);
            int steps = (int) Math.ceil(deltaSeconds * 120.0);
            deltaSeconds /= steps;
            for (int step = 0; step < steps; step++) {
                for (int joint = 0; joint < 6; joint++) {
                    velocity[joint] += (-196.0 * q[joint] - 28.0 * velocity[joint]) * deltaSeconds;
                    q[joint] += velocity[joint] * deltaSeconds;
                    // Snaps tiny residuals to exact zero so deform's near-zero early return can
                    // trigger.
                    if (Math.abs(q[joint]) + Math.abs(velocity[joint]) < 1e-7) {
                        q[joint] = 0.0;
                        velocity[joint] = 0.0;
                    }
                }
            }
        }
    }

    private BodyContactMath() {
    }
}
