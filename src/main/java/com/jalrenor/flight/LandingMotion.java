/*
 * Gives an 8-second landing pose from a time in seconds. Altitude goes from 28.1 toward a value
 * shaped by FlightMotion.smooth. Pitch and roll swing most in the middle of the landing.
 */
package com.jalrenor.flight;

public final class LandingMotion {
    private LandingMotion() {}
    public record Pose(double up, double forward, float pitch, float roll) {}

    public static Pose sample(double time) {
        // Time is clamped to [0, 8] and non-finite time counts as 0, so p is always between 0 and
        // 1.
        double p = Math.max(0, Math.min(8, Double.isFinite(time) ? time : 0)) / 8;
        double dock = Math.sin(Math.PI * p);
        double visibleDock = dock * dock;
        // At time 2, p=0.25 and dock²=0.5, so pitch=0.75 and roll=0.3. At time 4, both return to
        // 0.
        float pitch = (float)(1.5 * Math.sin(2 * Math.PI * p) * visibleDock);
        float roll = (float)(0.6 * Math.sin(2 * Math.PI * p) * visibleDock);
        return new Pose(28.1 * (1 - FlightMotion.smooth(p)), 0, pitch, roll);
    }

    public static double cameraSide(double time) { return 0; }
    public static float cameraRoll(double time) { return sample(time).roll(); }
    public static double cameraFov(double time) {
        // Unlike sample, this takes the raw time, not p.
        return 0.6 * FlightMotion.smooth(time) * (1 - FlightMotion.smooth((time - 6) / 2));
    }
}
