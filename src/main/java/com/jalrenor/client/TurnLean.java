/*
 * Turns successive yaw readings into a camera roll angle. Each sample wraps the yaw change since
 * the last call, divides it by the clamped frame time to get a turn rate, and eases a stored rate
 * towards it. It then eases the roll towards that rate times GAIN, clamped to plus or minus
 * MAX_ROLL. Invalid input, the first call, or a jump of over 90 degrees reseeds the state and
 * returns zero.
 */
package com.jalrenor.client;

/**
 * Rolls the view into turns. The roll follows the smoothed yaw rate and is
 * scaled by the real frame time rather than the game's tick rate.
 */
public final class TurnLean {
    public static final float GAIN = 0.0138f;
    public static final float MAX_ROLL = 8.0f;
    private boolean initialized;
    private float lastYaw;
    private float velocity;
    private float roll;

    public void reset() {
        initialized = false;
        lastYaw = 0.0f;
        velocity = 0.0f;
        roll = 0.0f;
    }

    /**
     * Clears all state; it records the yaw only when it is finite, so a non-finite yaw leaves the
     * tracker uninitialized until a later valid sample.
     */
    private void seed(float yaw) {
        reset();
        if (Float.isFinite(yaw)) {
            initialized = true;
            lastYaw = yaw;
        }
    }

    private static float smooth(float current, float target, double rate, double dt) {
        // Exponential easing whose step depends on elapsed time rather than call count: at rate 14
        // and dt 0.05 the factor is 1 - e^-0.7, about 0.50, so half the gap closes.
        return current + (target - current) * (float) (1.0 - Math.exp(-rate * dt));
    }

    public float sample(float yaw, double deltaSeconds) {
        if (!Float.isFinite(yaw) || !Double.isFinite(deltaSeconds)
                || deltaSeconds <= 0.0 || deltaSeconds > 0.25) {
            seed(yaw);
            return 0f;
        }
        if (!initialized) {
            seed(yaw);
            return 0f;
        }

        // Wraps the difference into the range -180 to 180, so going from 350 to 10 gives 20
        // degrees instead of -340.
        float turn = (float) Math.IEEEremainder((double) yaw - lastYaw, 360.0);
        lastYaw = yaw;
        if (Math.abs(turn) > 90.0f) {
            // Jumps of more than 90 degrees restart tracking instead of leaning.
            seed(yaw);
            return 0f;
        }

        double frameTime = Math.max(0.0001, Math.min(0.1, deltaSeconds));
        float measuredRate = (float) (turn / frameTime);
        velocity = smooth(velocity, measuredRate, 14.0, frameTime);
        // The clamp is reached at a smoothed rate of about 580 degrees per second (8 / 0.0138).
        float targetRoll = Math.max(-MAX_ROLL, Math.min(MAX_ROLL, velocity * GAIN));
        roll = smooth(roll, targetRoll, 9.0, frameTime);
        // Snaps tiny residues to exactly zero so the roll settles instead of decaying forever.
        if (Math.abs(roll) < 0.0001f && Math.abs(velocity) < 0.001f) {
            roll = 0f;
            velocity = 0f;
        }
        return roll;
    }
}
