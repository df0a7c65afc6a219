package com.jalrenor.client;

import java.util.Map;
import java.util.WeakHashMap;

/** Damped heading for the T-Rex: the body yaw follows its target with a springy lag, and the head
 *  follows the look direction relative to the smoothed body. Only the movement is smoothed here;
 *  the head pose itself is written by HeadLook. */
public final class SmoothLook {
    private SmoothLook() {}

    private static final float BODY_TIME = 0.28f;     // body turn catch-up
    private static final float HEAD_TIME = 0.16f;     // head follows the look direction
    private static final float PITCH_TIME = 0.14f;    // up/down looking

    private static final float YAW_LIMIT = 70f;       // head yaw eases toward +/-70deg off the body facing
    private static final float PITCH_MIN = -30f;      // deg
    private static final float PITCH_MAX = 35f;       // deg

    private static final class State {
        boolean bodyInit, headInit, pitchInit;
        float body, bodyVel;
        float head, headVel;
        float pitch, pitchVel;
        long bodyNanos, headNanos, pitchNanos;
    }

    private static final Map<Object, State> STATES = new WeakHashMap<>();

    private static State state(Object key) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(key, k -> new State());
        }
    }

    private static float wrap180(float deg) {
        deg = deg % 360f;
        if (deg > 180f) deg -= 360f;
        if (deg < -180f) deg += 360f;
        return deg;
    }

    /** Critically-damped exponential catch-up (frame-rate independent). */
    private static float damp(float cur, float target, float[] vel, float smoothTime, float dt) {
        float omega = 2f / smoothTime;
        float x = omega * dt;
        float exp = 1f / (1f + x + 0.48f * x * x + 0.235f * x * x * x);
        float change = cur - target;
        float temp = (vel[0] + omega * change) * dt;
        vel[0] = (vel[0] - omega * temp) * exp;
        return target + (change + temp) * exp;
    }

    /** Smoothed body world yaw (degrees). */
    public static float body(Object key, float targetBody) {
        if (key == null) return targetBody;
        State st = state(key);
        long now = System.nanoTime();
        if (!st.bodyInit) {
            st.bodyInit = true;
            st.body = targetBody;
            st.bodyVel = 0f;
            st.bodyNanos = now;
            return st.body;
        }
        float dt = (now - st.bodyNanos) / 1.0e9f;
        st.bodyNanos = now;
        if (dt > 0.5f) { st.body = targetBody; st.bodyVel = 0f; return st.body; }
        if (dt <= 0f) return st.body;
        float continuous = st.body + wrap180(targetBody - st.body);
        float[] v = {st.bodyVel};
        st.body = damp(st.body, continuous, v, BODY_TIME, dt);
        st.bodyVel = v[0];
        return st.body;
    }

    /** Smoothed, soft-limited head yaw + pitch. Yaw relative to the body and pitch are damped and
     *  soft-limited, then passed to HeadLook together with the pose array m. */
    public static void head(float[] m, float worldYaw, float worldPitch, Object key) {
        if (key == null) {
            HeadLook.apply(m, worldYaw, worldPitch);
            return;
        }
        State st = state(key);
        long now = System.nanoTime();
        float target = st.body + wrap180(worldYaw); // unbounded, so it rotates through crossings

        if (!st.headInit) {
            st.headInit = true;
            st.head = target;
            st.headVel = 0f;
            st.headNanos = now;
        } else {
            float dt = (now - st.headNanos) / 1.0e9f;
            st.headNanos = now;
            if (dt > 0.5f) {
                st.head = target;
                st.headVel = 0f;
            } else if (dt > 0f) {
                float continuous = st.head + wrap180(target - st.head);
                float[] v = {st.headVel};
                st.head = damp(st.head, continuous, v, HEAD_TIME, dt);
                st.headVel = v[0];
            }
        }
        if (!st.pitchInit) {
            st.pitchInit = true;
            st.pitch = worldPitch;
            st.pitchVel = 0f;
            st.pitchNanos = now;
        } else {
            float dt = (now - st.pitchNanos) / 1.0e9f;
            st.pitchNanos = now;
            if (dt > 0.5f) {
                st.pitch = worldPitch;
                st.pitchVel = 0f;
            } else if (dt > 0f) {
                float[] v = {st.pitchVel};
                st.pitch = damp(st.pitch, worldPitch, v, PITCH_TIME, dt);
                st.pitchVel = v[0];
            }
        }

        // Soft-limit (tanh) instead of hard clamp, so the head moves smoothly to its limit with no stutter.
        float localYaw = softLimit(wrap180(st.head - st.body), 0f, YAW_LIMIT);
        float localPitch = softLimit(st.pitch, (PITCH_MIN + PITCH_MAX) * 0.5f, (PITCH_MAX - PITCH_MIN) * 0.5f);
        HeadLook.apply(m, localYaw, localPitch);
    }

    /** Soft clamp to [mid - half, mid + half]: nearly linear near mid, eases into the limit further out. */
    private static float softLimit(float x, float mid, float half) {
        return mid + half * (float) Math.tanh((x - mid) / half);
    }
}
