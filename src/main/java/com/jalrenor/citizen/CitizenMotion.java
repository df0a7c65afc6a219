/*
 * Holds shared citizen constants and the plain math for city bounds, distance from a threat, and
 * walk and run animation timing.
 */
package com.jalrenor.citizen;

public final class CitizenMotion {
    public static final int POPULATION = 40, WORLD_CAP = 96;
    public static final double WALK_SPEED = 0.55, RUN_SPEED = 1.8, CITY_RADIUS = 132;
    // Length of one walk and one run animation cycle.
    public static final float WALK_DURATION = 1.0F, RUN_DURATION = 2 / 3.0F;

    public static boolean inside(double x, double z, double cx, double cz) {
        // This is a square test, not a circle: a point 130 blocks off on both axes still counts as
        // inside.
        return Math.abs(x - cx) < CITY_RADIUS && Math.abs(z - cz) < CITY_RADIUS;
    }

    public static double escapeScore(double x, double z, double threatX, double threatZ) {
        return Math.hypot(x - threatX, z - threatZ);
    }

    public static float advance(double speed, boolean panic) {
        double usedSpeed = Math.min(0.8, Math.max(0.0, speed));
        // Speed is clamped to 0 through 0.8, so walking 0.27 blocks per tick adds 0.27 / 1.35 * 1
        // = 0.2 of a cycle.
        return (float) (usedSpeed / (panic ? 3.6 : 1.35) * (panic ? RUN_DURATION : WALK_DURATION));
    }

    public static float loop(float time, boolean panic) {
        float duration = panic ? RUN_DURATION : WALK_DURATION;
        // Adding the duration before the second modulo maps negative times into range, so -0.25
        // while walking gives 0.75.
        return (time % duration + duration) % duration;
    }
    private CitizenMotion() {}
}
