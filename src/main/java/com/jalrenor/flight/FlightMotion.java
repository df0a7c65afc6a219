/*
 * Computes a 12-second scripted flight as pure functions of time: sample gives side, up and
 * forward offsets plus yaw, pitch and roll, and the camera helpers reuse the same curves. Every
 * time value passes through sat, so out-of-range or non-finite input settles at an end of the
 * flight.
 */
package com.jalrenor.flight;

/** Scripted flight path and attitude over a fixed duration. */
public final class FlightMotion {

    public static final double DURATION = 12.0;

    public record Pose(double side, double up, double forward,
                       float yaw, float pitch, float roll) {}

    private static double sat(double value) {
        return Math.max(0.0, Math.min(1.0, Double.isFinite(value) ? value : 0.0));
    }

    /**
     * Quintic smoothstep with zero slope at 0 and 1; for example smooth(0.5) is 0.5.
     */
    public static double smooth(double value) {
        double t = sat(value);
        return t * t * t * (10.0 + t * (-15.0 + 6.0 * t));
    }

    private static double side(double time) {
        double t = sat(time / DURATION);
        double envelope = Math.sin(Math.PI * t);
        return 3.6 * envelope * envelope * Math.sin(Math.PI * 2.0 * t);
    }

    /**
     * Stays at 0 until 1.5 seconds, then eases up to 128 at 12 seconds.
     */
    private static double forward(double time) {
        return 128.0 * smooth((time - 1.5) / 10.5);
    }

    /**
     * Pose at the given time in seconds, clamped to the flight duration: a climb
     * to cruise, then a descent, with yaw following the sideways drift.
     */
    public static Pose sample(double time) {
        double t = DURATION * sat(time / DURATION);
        double p = t / DURATION;
        double gust = Math.sin(Math.PI * p);
        gust *= gust;
        // Climbs 24 over the first 3.8 seconds and drops 21 from 8.8 to 12 seconds, ending 3 above
        // the start; the gust term vanishes at both ends.
        double up = 24.0 * smooth(t / 3.8)
                - 21.0 * smooth((t - 8.8) / 3.2)
                + 0.045 * Math.sin(t * 5.0) * gust;

        double sidePrev = side(Math.max(0.0, t - 0.02));
        double sideNext = side(Math.min(DURATION, t + 0.02));
        double forwardPrev = forward(Math.max(0.0, t - 0.02));
        double forwardNext = forward(Math.min(DURATION, t + 0.02));
        // Yaw follows the path's slope from a central difference of ±0.02 seconds. The forward
        // step is floored at 0.01 while forward is flat before 1.5 seconds. The turn is clamped to
        // ±12 degrees, then faded in over the first 2 seconds and out over the last 2.
        double turn = -Math.toDegrees(Math.atan2(sideNext - sidePrev,
                Math.max(0.01, forwardNext - forwardPrev)));
        float yaw = (float) ((float) Math.max(-12.0, Math.min(12.0, turn))
                * (smooth(t / 2.0) * (1.0 - smooth((t - 10.0) / 2.0))));

        double climb = Math.sin(Math.PI * sat(t / 3.8));
        double descent = Math.sin(Math.PI * sat((t - 8.2) / 3.8));
        float pitch = (float) (-2.2 * climb * climb * (1.0 - smooth((t - 2.4) / 1.4))
                + 8.5 * smooth((t - 0.9) / 2.2) * (1.0 - smooth((t - 8.0) / 3.6))
                - 3.0 * descent * descent);
        float roll = (float) (-5.5 * Math.sin(Math.PI * 2.0 * p)
                * Math.sin(Math.PI * p) + 0.07 * Math.sin(t * 18.0) * gust);
        return new Pose(side(t), up, forward(t), yaw, pitch, roll);
    }

    public static double cameraSide(double time) {
        return 0.0;
    }

    public static float cameraRoll(double time) {
        return sample(time).roll();
    }

    public static double cameraFov(double time) {
        // Rises from 1 to 3 seconds and falls from 10 to 12, peaking at 1.5 in between.
        return 1.5 * smooth((time - 1.0) / 2.0) * (1.0 - smooth((time - 10.0) / 2.0));
    }

    private FlightMotion() {}
}
