/*
 * Bends the tail's bone matrices away from nearby solid block boxes on each render frame, and
 * keeps per-entity correction angles from one frame to the next. apply blends the entity position
 * for the partial tick and decays the stored yaw and pitch offsets. It reapplies those offsets to
 * the pose, then passes the tail points and a cached list of block boxes to
 * TailCollisionMath.solve. The box list is refetched only when it is stale or the tail has left
 * the volume it was fetched for. If the corrected tail ends up outside that volume, a second,
 * shorter solve runs.
 */
package com.jalrenor.client;

import com.jalrenor.entity.TRexEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Thin wiring layer that feeds {@link TailCollisionMath} with the current
 * entity transform and the nearby vanilla collision shapes.
 */
public final class TailBlockCollision {
    /**
     * Keyed weakly by the rendered target, so an entry disappears once nothing else holds that
     * object.
     */
    private static final WeakHashMap<Object, State> STATES = new WeakHashMap<>();

    private static class State {
        double time;
        double x;
        double y;
        double z;
        double queryTime = -1.0;
        boolean initialized;

        final double[] yaw = new double[12];
        final double[] pitch = new double[12];
        double[][] previous;
        net.minecraft.world.phys.AABB bounds;
        List<TailCollisionMath.Box> boxes = new ArrayList<>();
    }

    // Bounds of the current and previous tail points, grown by the margin.
    private static net.minecraft.world.phys.AABB bounds(
            double[][] first,
            double[][] second,
            double margin) {
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (double[][] points : new double[][][] { first, second }) {
            if (points == null) {
                continue;
            }
            for (double[] point : points) {
                minX = Math.min(minX, point[0]);
                minY = Math.min(minY, point[1]);
                minZ = Math.min(minZ, point[2]);
                maxX = Math.max(maxX, point[0]);
                maxY = Math.max(maxY, point[1]);
                maxZ = Math.max(maxZ, point[2]);
            }
        }
        return new net.minecraft.world.phys.AABB(
                minX - margin,
                minY - margin,
                minZ - margin,
                maxX + margin,
                maxY + margin,
                maxZ + margin);
    }

    // True when the outer box fully encloses the inner one; false for a
    // missing outer box.
    private static boolean contains(
            net.minecraft.world.phys.AABB outer,
            net.minecraft.world.phys.AABB inner) {
        return outer != null
                && outer.f_82288_ <= inner.f_82288_
                && outer.f_82289_ <= inner.f_82289_
                && outer.f_82290_ <= inner.f_82290_
                && outer.f_82291_ >= inner.f_82291_
                && outer.f_82292_ >= inner.f_82292_
                && outer.f_82293_ >= inner.f_82293_;
    }

    private static void query(
            State state,
            TRexEntity entity,
            net.minecraft.world.phys.AABB volume,
            double queryTime) {
        // Flattens every box of every shape returned for the volume into plain Box records and
        // stops at 1024 boxes; the cache then records the volume and time it was built for.
        List<TailCollisionMath.Box> solids = new ArrayList<>();
        for (net.minecraft.world.phys.shapes.VoxelShape shape :
                entity.m_9236_().m_186434_(entity, volume)) {
            for (net.minecraft.world.phys.AABB block : shape.m_83299_()) {
                solids.add(new TailCollisionMath.Box(
                        block.f_82288_,
                        block.f_82289_,
                        block.f_82290_,
                        block.f_82291_,
                        block.f_82292_,
                        block.f_82293_));
                // This break only leaves the current shape's boxes, so the outer check is needed
                // to stop taking further shapes.
                if (solids.size() >= 1024) {
                    break;
                }
            }
            if (solids.size() >= 1024) {
                break;
            }
        }
        state.boxes = solids;
        state.bounds = volume;
        state.queryTime = queryTime;
    }

    // Applies rigid tail-chain rotations to keep the tail segments from
    // visibly penetrating nearby Minecraft block collision boxes.
    public static void apply(
            float[] pose,
            Object target,
            float partialTick,
            float bodyYaw) {
        // The pose must reach bone 163's matrix: 164 matrices of 12 floats each give 1968 floats.
        if (!(target instanceof TRexEntity entity) || pose == null
                || pose.length < 1968) {
            return;
        }
        if (entity.f_20919_ > 0) {
            STATES.remove(target);
            return;
        }

        // Time is f_19797_ plus the partial tick, divided by 20; for example, 100 and 0.5 give
        // 5.025.
        double alpha = Math.max(0.0f, Math.min(1.0f, partialTick));
        double time = (entity.f_19797_ + alpha) / 20.0;
        double x = entity.f_19854_ + (entity.m_20185_() - entity.f_19854_) * alpha;
        double y = entity.f_19855_ + (entity.m_20186_() - entity.f_19855_) * alpha;
        double z = entity.f_19856_ + (entity.m_20189_() - entity.f_19856_) * alpha;
        if (!Double.isFinite(time + x + y + z + bodyYaw)) {
            return;
        }

        State state = STATES.computeIfAbsent(
                target,
                ignored -> new State());
        double dt = time - state.time;
        // A fresh state replaces the old one when none was set up, time ran backwards, more than
        // 0.3 passed, or the entity moved more than 4 units (16 is the squared distance); dt then
        // becomes zero, so the new zero offsets do not decay.
        if (!state.initialized || dt < 0.0 || dt > 0.3
                || (x - state.x) * (x - state.x)
                + (y - state.y) * (y - state.y)
                + (z - state.z) * (z - state.z) > 16.0) {
            state = new State();
            state.initialized = true;
            state.time = time;
            STATES.put(target, state);
            dt = 0.0;
        }

        // Let the stored collision offsets decay over time.
        double ease = Math.exp(-Math.max(0.0, Math.min(0.1, dt)) * 3.5);
        for (int i = 0; i < 12; i++) {
            state.yaw[i] *= ease;
            state.pitch[i] *= ease;
        }

        TailCollisionMath.Frame frame = new TailCollisionMath.Frame(
                x,
                y,
                z,
                bodyYaw,
                entity.m_6162_() ? 0.5625 : 1.875);
        TailCollisionMath.angles(pose, state.yaw, state.pitch);
        double[][] current = TailCollisionMath.points(pose, frame);
        // The margin of 0.05 plus half the scale exceeds the largest capsule radius (0.405 times
        // scale), so this box holds the whole tail tube, both now and at the last frame.
        net.minecraft.world.phys.AABB currentVolume = bounds(
                current,
                state.previous,
                0.05 + frame.scale() * 0.5);
        // Refetch when there is no cache, when the cache is about 0.05 old (the tiny shortfall
        // absorbs rounding), or when the tail no longer fits inside the fetched volume.
        if (state.bounds == null
                || time - state.queryTime >= 0.049999
                || !contains(state.bounds, currentVolume)) {
            // A 2.0 margin replaces 0.05 here, so small moves on later frames stay inside the
            // cached volume.
            query(
                    state,
                    entity,
                    bounds(
                            current,
                            state.previous,
                            2.0 + frame.scale() * 0.5),
                    time);
        }
        TailCollisionMath.solve(
                pose,
                state.yaw,
                state.pitch,
                state.boxes,
                frame,
                state.previous,
                8);

        double[][] solved = TailCollisionMath.points(pose, frame);
        net.minecraft.world.phys.AABB solvedVolume = bounds(
                solved,
                null,
                0.05 + frame.scale() * 0.5);
        // Corrections can swing the tail past the queried region, where no boxes were fetched; a
        // refetch around the solved points and 4 more passes cover that.
        if (!contains(state.bounds, solvedVolume)) {
            query(
                    state,
                    entity,
                    bounds(solved, state.previous, 2.0 + frame.scale() * 0.5),
                    time);
            TailCollisionMath.solve(
                    pose,
                    state.yaw,
                    state.pitch,
                    state.boxes,
                    frame,
                    state.previous,
                    4);
        }
        // Stored after all corrections, so the next frame sweeps from where the tail was actually
        // posed.
        state.previous = TailCollisionMath.points(pose, frame);
        state.time = time;
        state.x = x;
        state.y = y;
        state.z = z;
    }

    private TailBlockCollision() {
    }
}
