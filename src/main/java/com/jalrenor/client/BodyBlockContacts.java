/*
 * Client-side contact solving between a T-Rex pose and nearby block collision shapes, for either
 * the chest or the head region. apply computes an interpolated time and position and keeps a
 * separate solver State for each region of each owner. It caches block boxes from an enlarged
 * query area, which is re-queried after 0.05 s or when the probes leave it. It then runs
 * BodyContactMath.solve on a copy of the pose, and again after a re-query if needed. Finally it
 * stores this frame's probe positions for the next call.
 */
package com.jalrenor.client;

import com.jalrenor.entity.TRexEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BodyBlockContacts {
    /**
     * Index 0 is the chest and index 1 the head, each created lazily. Weak keys drop the states
     * along with their owner.
     */
    private static final WeakHashMap<Object, State[]> STATES = new WeakHashMap<>();

    private static final class State {
        final BodyContactMath.State solver = new BodyContactMath.State();
        double time, x, y, z, queryTime = -1.0D;
        boolean initialized;
        AABB bounds;
        List<TailCollisionMath.Box> boxes = new ArrayList<>();
    }

    /**
     * The union of both point sets, with null sets skipped, padded by radius. With no points at
     * all the box is inverted, with minimum +∞ and maximum −∞.
     */
    private static AABB bounds(double[][] a, double[][] b, double radius) {
        double lx = Double.POSITIVE_INFINITY, ly = lx, lz = lx, hx = -lx, hy = -lx, hz = -lx;
        for (double[][] set : new double[][][] { a, b }) if (set != null) for (double[] p : set) {
            lx = Math.min(lx, p[0]); ly = Math.min(ly, p[1]); lz = Math.min(lz, p[2]);
            hx = Math.max(hx, p[0]); hy = Math.max(hy, p[1]); hz = Math.max(hz, p[2]);
        }
        return new AABB(lx - radius, ly - radius, lz - radius, hx + radius, hy + radius, hz + radius);
    }

    /**
     * A null outer box never contains anything, which forces a query.
     */
    private static boolean contains(AABB outer, AABB inner) {
        return outer != null && outer.f_82288_ <= inner.f_82288_ && outer.f_82289_ <= inner.f_82289_ && outer.f_82290_ <= inner.f_82290_
                && outer.f_82291_ >= inner.f_82291_ && outer.f_82292_ >= inner.f_82292_ && outer.f_82293_ >= inner.f_82293_;
    }

    private static void query(State state, TRexEntity entity, AABB area, double time) {
        List<TailCollisionMath.Box> boxes = new ArrayList<>();
        // Collect at most 512 collision boxes in total.
        collect:
        for (VoxelShape shape : entity.m_9236_().m_186434_(entity, area)) for (AABB box : shape.m_83299_()) {
            boxes.add(new TailCollisionMath.Box(box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_));
            if (boxes.size() >= 512) break collect;
        }
        // Replaces the cached boxes, area and query time all together.
        state.boxes = boxes; state.bounds = area; state.queryTime = time;
    }

    public static void apply(float[] pose, Object owner, float partialTick, float yaw, boolean head) {
        // 1968 floats is 164 bones of 12 floats each. Once f_20919_ is positive the states are
        // dropped and nothing is solved.
        if (!(owner instanceof TRexEntity entity) || pose == null || pose.length < 1968) return;
        if (entity.f_20919_ > 0) { STATES.remove(owner); return; }

        final double partial = Math.max(0.0F, Math.min(1.0F, partialTick));
        // Ticks plus the partial tick, divided by 20, gives seconds.
        final double time = (entity.f_19797_ + partial) / 20.0;
        final double x = entity.f_19854_ + (entity.m_20185_() - entity.f_19854_) * partial;
        final double y = entity.f_19855_ + (entity.m_20186_() - entity.f_19855_) * partial;
        final double z = entity.f_19856_ + (entity.m_20189_() - entity.f_19856_) * partial;
        // Summing the values checks them all for NaN or infinity in a single test.
        if (!Double.isFinite(time + x + y + z + yaw)) return;

        final int index = head ? 1 : 0;
        final State[] pair = STATES.computeIfAbsent(owner, ignored -> new State[2]);
        State state = pair[index];
        double dt = state == null ? 0.0 : time - state.time;
        // Starts a fresh state on first use, when time runs backwards, after a gap of more than
        // 0.3 s (6 ticks), or after a move of more than 4 blocks (16 is 4 squared).
        if (state == null || !state.initialized || dt < 0.0D || dt > 0.3D
                || (x - state.x) * (x - state.x) + (y - state.y) * (y - state.y) + (z - state.z) * (z - state.z) > 16.0D) {
            state = new State(); state.initialized = true; pair[index] = state; dt = 0.0D;
        }
        final BodyContactMath.Profile profile = head ? BodyContactMath.HEAD : BodyContactMath.CHEST;
        final TailCollisionMath.Frame frame = new TailCollisionMath.Frame(x, y, z, yaw, entity.m_6162_() ? 0.5625D : 1.875D);
        final float[] source = pose.clone();
        // The solver's stored state is relaxed by the elapsed time before it deforms this frame's
        // pose.
        state.solver.release(dt);
        BodyContactMath.deform(source, pose, profile, state.solver.q);
        double[][] probes = BodyContactMath.worldProbes(pose, profile, frame);
        final double margin = profile.radius * frame.scale() + 0.03D;
        final AABB local = bounds(probes, state.solver.previous, margin);
        // Re-queries when there is no cache, when the cache is a tick (0.05 s) old, or when the
        // current and previous probes are no longer inside the cached area. The extra 1.5 padding
        // lets small moves reuse the cache.
        if (state.bounds == null || time - state.queryTime >= 0.049999D || !contains(state.bounds, local))
            query(state, entity, bounds(probes, state.solver.previous, margin + 1.5D), time);
        // Runs 12 iterations. If the probes then fall outside the cache, the area is re-queried
        // and 6 more iterations run against the new boxes.
        BodyContactMath.solve(source, pose, profile, frame, state.solver, state.boxes, 12);
        probes = BodyContactMath.worldProbes(pose, profile, frame);
        if (!contains(state.bounds, bounds(probes, null, margin))) {
            query(state, entity, bounds(probes, state.solver.previous, margin + 1.5D), time);
            BodyContactMath.solve(source, pose, profile, frame, state.solver, state.boxes, 6);
        }
        // Becomes next call's previous probes, used for its bounds and by the solver.
        state.solver.previous = BodyContactMath.worldProbes(pose, profile, frame);
        state.time = time; state.x = x; state.y = y; state.z = z;
    }

    private BodyBlockContacts() {}
}
