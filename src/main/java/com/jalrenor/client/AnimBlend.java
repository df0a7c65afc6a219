/*
 * Per-entity walk/run clip blending, split between a tick-rate call and a frame-rate call that
 * share one State per key. step runs once per tick: it moves blend toward the running target,
 * keeps the previous value for frame interpolation, sets the align flag when the target flips, and
 * returns how far the clip clock should advance. pose runs per frame. It first uses up any pending
 * align by searching for a phase offset for the incoming clip, then samples the clips at the clock
 * plus their offsets and mixes them with the idle pose. The weak map drops a State once its key is
 * no longer reachable.
 */
package com.jalrenor.client;

import com.jalrenor.entity.GaitTuning;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Blends the walk and run clips of the model. The blend factor moves toward the running target by a fixed
 * amount per tick, and the animation clock advances by the movement divided by the blended stride. When the
 * target changes, the incoming clip is re-phased to match the outgoing one. All state is per-entity, keyed by
 * a host-chosen object.
 */
public final class AnimBlend {
    private static final float WALK_STRIDE = 2.9425f;
    private static final float NAT_WALK = 0.025f;
    private static final float NAT_RUN = 1.0f / 28.0f;
    /**
     * A full switch from 0 to 1 takes 13 ticks: twelve steps of 0.08 reach 0.96, and the
     * thirteenth is clamped to 1.
     */
    private static final float BLEND_PER_TICK = 0.08f;
    /**
     * Not synchronized, so step and pose share it with no locking.
     */
    private static final Map<Object, State> STATES = new WeakHashMap<>();

    private static final class State {
        float blend;
        float prevBlend;
        boolean target;
        boolean initialized;
        boolean align;
        float walkOff;
        float runOff;
    }

    private static State stateOf(Object key) {
        return STATES.computeIfAbsent(key, k -> new State());
    }

    /**
     * Steps the blend toward the target and returns this tick's clock advance: the movement integrated in
     * four midpoint steps over the blended stride. Returns 0 for non-finite, tiny or too large movement.
     */
    public static float step(Object key, boolean running, float deltaMovement, float moveBlend, float animTime) {
        final State state = stateOf(key);
        // The first call snaps straight to the target with no fade, so a newly seen entity does
        // not blend in from walking.
        if (!state.initialized) {
            state.initialized = true;
            state.prevBlend = state.blend = running ? 1.0f : 0.0f;
            state.target = running;
        } else if (state.target != running) {
            state.target = running;
            state.align = true; // re-phase the incoming clip before the next pose() reads it
        }
        // Runs after initialisation too, so on the first call prevBlend equals blend and there is
        // nothing to interpolate.
        state.prevBlend = state.blend;
        final float dst = running ? 1.0f : 0.0f;
        // Example: blend 0.5 with target 0 gives a difference of -0.5, clamped to -0.08, so blend
        // becomes 0.42.
        state.blend += Math.max(-BLEND_PER_TICK, Math.min(BLEND_PER_TICK, dst - state.blend));
        // The blend has already advanced by this point, so it keeps fading even while the returned
        // advance is 0.
        if (!Float.isFinite(deltaMovement) || deltaMovement <= 0.00005f || deltaMovement > 2.0f) return 0.0f;
        final float b = ease(state.blend);
        final int steps = 4;
        float t = animTime;
        for (int i = 0; i < steps; i++) {
            // Midpoint step: the stride at t predicts where the clock will be halfway through this
            // substep, and the stride sampled there divides the whole substep. For example,
            // movement 0.4 gives four substeps of 0.1, each adding 0.1 / s.
            float s = mixedStride(t + deltaMovement / steps / mixedStride(t, state, b) * 0.5f, state, b);
            t += (deltaMovement / steps) / s;
        }
        return t - animTime;
    }

    /**
     * The stride at a clock time: walk and run strides interpolated by the blend factor, never below 0.05.
     */
    private static float mixedStride(float time, State state, float blend) {
        final float walk = GaitTuning.stride(false, time + state.walkOff);
        final float run = GaitTuning.stride(true, time + state.runOff);
        // The 0.05 floor keeps the divisions in step bounded when the interpolated stride is near
        // zero or negative.
        return Math.max(0.05f, walk + (run - walk) * blend);
    }

    /**
     * Smoothstep on [0, 1]: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
     */
    private static float ease(float t) {
        return t * t * (3.0f - 2.0f * t);
    }

    private static float[] frame(TRexModel.Anim anim, float time, float[] out) {
        // Only the fractional part of time is used, so the clip loops once per clock unit.
        // Example: 20 frames at time 2.37 give ft = 7.4, i0 = 7, i1 = 8 and f = 0.4.
        final float ft = (time - (float) Math.floor(time)) * anim.frames;
        final int i0 = (int) Math.floor(ft) % anim.frames;
        final int i1 = (i0 + 1) % anim.frames;
        final float f = ft - (float) Math.floor(ft);
        final float[] m0 = anim.mats[i0];
        final float[] m1 = anim.mats[i1];
        // out.length sets how many values are copied, so every frame matrix must be at least that
        // long.
        for (int k = 0; k < out.length; k++) out[k] = m0[k] + (m1[k] - m0[k]) * f;
        return out;
    }

    /**
     * Sum of absolute differences, used as the pose-matching score.
     */
    private static float diff(float[] a, float[] b) {
        float d = 0.0f;
        for (int i = 0; i < a.length; i++) d += Math.abs(a[i] - b[i]);
        return d;
    }

    /**
     * Sets the model pose for the given entity: the walk and run clips, each at time + its phase offset,
     * mixed by the eased blend factor and faded from the idle pose by {@code weight}.
     */
    public static void pose(TRexModel model, Object key, float animTime, float weight, float partialTick) {
        final State state = stateOf(key);
        final int n = model.pose.length;
        final float[] walkPose = new float[n];
        final float[] runPose = new float[n];
        // Uses up the flag that step set, so the search runs only on the first pose call after a
        // switch.
        if (state.align) {
            // Re-phase the incoming clip to where the other stands at this instant (once per switch).
            state.align = false;
            // Switching to running samples the outgoing walk clip and chooses the offset for the
            // run clip. Switching back does the reverse.
            if (state.target) {
                frame(model.walk, animTime + state.walkOff, walkPose);
                // The result is an absolute offset in [0, 1) that replaces the previous runOff
                // rather than adding to it.
                state.runOff = bestOffset(model.run, walkPose, animTime);
            } else {
                frame(model.run, animTime + state.runOff, runPose);
                state.walkOff = bestOffset(model.walk, runPose, animTime);
            }
        }
        // Interpolates between the last two ticks' blend values by partialTick, then clamps and
        // eases the result.
        float blend = state.prevBlend + (state.blend - state.prevBlend) * partialTick;
        blend = ease(blend < 0.0f ? 0.0f : blend > 1.0f ? 1.0f : blend);
        final float[] idle = new float[n];
        model.sampleIdle(idle);
        // At either end only one clip is sampled. A weight of 0 gives the idle pose and a weight
        // of 1 gives the clip alone.
        if (blend <= 0.0f) {
            frame(model.walk, animTime + state.walkOff, walkPose);
            for (int i = 0; i < n; i++) model.pose[i] = idle[i] + (walkPose[i] - idle[i]) * weight;
        } else if (blend >= 1.0f) {
            frame(model.run, animTime + state.runOff, runPose);
            for (int i = 0; i < n; i++) model.pose[i] = idle[i] + (runPose[i] - idle[i]) * weight;
        } else {
            frame(model.walk, animTime + state.walkOff, walkPose);
            frame(model.run, animTime + state.runOff, runPose);
            for (int i = 0; i < n; i++) {
                final float blended = walkPose[i] + (runPose[i] - walkPose[i]) * blend;
                model.pose[i] = idle[i] + (blended - idle[i]) * weight;
            }
        }
    }

    /**
     * The phase offset that best matches the other clip's pose at this instant (coarse search).
     */
    private static float bestOffset(TRexModel.Anim anim, float[] target, float animTime) {
        final float[] scratch = new float[target.length];
        float best = Float.MAX_VALUE;
        float bestOff = 0.0f;
        // Tries 72 evenly spaced offsets, 1/72 of a cycle apart. The strict comparison keeps the
        // earliest offset on a tie.
        for (int s = 0; s < 72; s++) {
            final float off = s / 72.0f;
            final float d = diff(frame(anim, animTime + off, scratch), target);
            if (d < best) { best = d; bestOff = off; }
        }
        return bestOff;
    }

    private AnimBlend() {
    }
}
