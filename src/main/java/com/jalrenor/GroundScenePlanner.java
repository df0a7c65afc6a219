/*
 * Finds a site for the scene by searching rings of columns around a preferred point and trying
 * four yaws on each column until safe accepts one. safe maps every local-space check into world
 * space through point, then queries the caller's World. The site needs a supported floor grid, a
 * clear body box and clear flight boxes. Each camera sample also needs a clear camera cube, a
 * supported rear point and clear sight lines back to the site. Search order decides which of
 * several valid sites is returned.
 */
package com.jalrenor;

/**
 * Finds a ground site where the scene fits: a supported landing footprint,
 * a clear flight path and a camera path with line of sight to the site.
 */
public final class GroundScenePlanner {
    /**
     * Terrain queries supplied by the caller; every coordinate passed to them is already in world
     * space.
     */
    public interface World {
        /** Walkable foot height, or a non-finite value when there is no standable surface. */
        double ground(double x, double z);

        /** Whether a small collision probe has solid ground directly below it. */
        boolean support(double x, double y, double z);

        /** Whether all blocks touched by the inclusive box can pass through. */
        boolean clear(double x1, double y1, double z1,
                double x2, double y2, double z2);

        /** Whether line of sight is not blocked by terrain or decor. */
        boolean sight(double fromX, double fromY, double fromZ,
                double toX, double toY, double toZ);
    }

    /** @param rotation yaw in degrees; local forward maps to (sin, cos). */
    public record Site(double x, double y, double z, float rotation) {
    }

    /**
     * Returns the first safe site, or null once every ring from radius 0 to 96 (step 8) fails.
     * Each column tries rotations 0, 90, 180 and 270 in that order.
     */
    public static Site find(World world, double preferX, double preferZ) {
        for (int radius = 0; radius <= 96; radius += 8) {
            for (int dx = -radius; dx <= radius; dx += 8) {
                for (int dz = -radius; dz <= radius; dz += 8) {
                    // Only the cells on the ring of this radius.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                    // Snaps to a block centre. For example, preferX = 10.7 with dx = 8 gives
                    // floor(18.7) + 0.5 = 18.5.
                    double x = Math.floor(preferX + dx) + 0.5;
                    double z = Math.floor(preferZ + dz) + 0.5;
                    double ground = world.ground(x, z);
                    if (!Double.isFinite(ground)) continue;
                    for (int rotation = 0; rotation < 360; rotation += 90) {
                        // The site sits 0.025 above the ground, and safe subtracts that again, so
                        // floor support is probed at the ground height itself.
                        Site site = new Site(x, ground + 0.025, z, rotation);
                        if (safe(world, site)) return site;
                    }
                }
            }
        }
        return null;
    }

    // local(right, up, forward) -> world(x, y, z); rotation 0 faces +Z.
    private static double[] point(Site site, double right, double up, double forward) {
        // Yaw rotation about the vertical axis. With rotation 90, cos is 0 and sin is 1, so
        // forward moves along +X and right along -Z; up is added unrotated.
        double yaw = Math.toRadians(site.rotation);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        return new double[] {
                site.x + right * cosYaw + forward * sinYaw,
                site.y + up,
                site.z - right * sinYaw + forward * cosYaw
        };
    }

    private static boolean box(World world, Site site,
            double x1, double y1, double z1, double x2, double y2, double z2) {
        double[] first = point(site, x1, y1, z1);
        double[] second = point(site, x2, y2, z2);
        // Only x and z are reordered with min and max, because rotation can swap them. y is taken
        // straight from the two corners, so callers must pass y1 no greater than y2.
        return world.clear(Math.min(first[0], second[0]), first[1],
                Math.min(first[2], second[2]), Math.max(first[0], second[0]),
                second[1], Math.max(first[2], second[2]));
    }

    /** Local-space boxes swept by the flight path. */
    private static final double[][] FLIGHT_BOXES = {{ -30.25948, 9.69889, 4.92045, -17.84798, 14.25452, 16.46003 },{ -26.16189, 9.01707, 4.92045, -14.09798, 13.57270, 16.22315 },{ -21.92438, 8.33525, 4.26437, -10.34798, 12.89088, 15.36579 },{ -18.33168, 7.65344, 4.27957, -6.59798, 12.20906, 15.31834 },{ -14.18257, 6.97162, 4.92045, -2.84798, 11.52724, 16.19555 },{ -12.18280, 6.69889, 4.92045, -1.27041, 11.25452, 16.50274 },{ -12.99770, 6.69889, 4.92045, -1.34798, 11.25452, 15.81944 },{ -13.75948, 6.69889, 4.92045, -1.34798, 11.25452, 16.46003 },{ -13.41190, 6.69889, 4.92045, -1.34798, 11.25452, 16.22315 },{ -12.92438, 6.69889, 4.26437, -1.34798, 11.25452, 15.36579 },{ -13.08168, 6.69889, 4.27957, -1.34798, 11.25452, 15.31835 },{ -12.58882, 6.69889, 4.92045, -1.25423, 11.25452, 16.19555 },{ -11.93282, 6.69889, 4.92045, -1.02041, 11.25452, 16.50275 },{ -12.59146, 6.69889, 4.92045, -0.94173, 11.25452, 15.81942 },{ -13.19698, 6.69889, 4.92045, -0.78548, 11.25452, 16.46003 },{ -12.69314, 6.69889, 4.92045, -0.62923, 11.25452, 16.22315 },{ -12.29941, 6.82389, 4.76436, -0.72298, 11.37952, 15.86577 },{ -12.61295, 6.98014, 5.40458, -0.87923, 11.53577, 16.44337 },{ -12.37008, 7.13639, 6.67045, -1.03548, 11.69202, 17.94554 },{ -12.02660, 7.29264, 7.29545, -1.11416, 11.84827, 18.87776 },{ -12.85808, 7.44889, 8.26249, -0.99904, 12.00452, 19.14759 },{ -15.39152, 8.85514, 9.16094, -2.34252, 13.41077, 20.12717 },{ -17.12520, 10.26139, 10.19564, -3.83130, 14.81702, 21.43997 },{ -18.25104, 11.66764, 11.79815, -5.46976, 16.22327, 22.67628 },{ -19.17651, 13.07389, 13.42552, -7.17599, 17.62952, 24.39922 },{ -20.47872, 14.48014, 14.74171, -8.76293, 19.03577, 25.98589 },{ -22.99248, 15.88639, 16.13501, -10.50243, 20.44202, 27.00615 },{ -25.52254, 17.29264, 17.04064, -12.39336, 21.84827, 28.02163 },{ -27.25249, 18.69889, 18.08270, -14.43123, 23.25452, 29.32662 }};

    public static boolean safe(World world, Site site) {
        // A floor grid of 15 by 20 local points (right -7 to 7, forward -9 to 10) must all have
        // support; one unsupported point rejects the site.
        for (double dx = -7; dx <= 7; dx++) {
            for (double dz = -9; dz <= 10; dz++) {
                double[] floor = point(site, dx, 0, dz);
                if (!world.support(floor[0], site.y - 0.025, floor[2])) return false;
            }
        }

        if (!box(world, site, -7.0, 0.1, -9.0, 7.5, 8.8, 10.0)) return false;
        // Each row holds a local min corner followed by a max corner, and all 29 rows must be
        // clear.
        for (double[] item : FLIGHT_BOXES) {
            if (!box(world, site, item[0], item[1], item[2], item[3], item[4], item[5])) return false;
        }

        // There are 29 camera samples at times 0, 0.25 and so on up to 7.0. Each needs a clear
        // cube 1.3 blocks on a side around the camera.
        for (int step = 0; step <= 28; step++) {
            AuthoredCamera.Shot shot = AuthoredCamera.sample(step / 4.0,
                    site.x, site.y, site.z, site.rotation);
            if (!world.clear(shot.x() - 0.65, shot.y() - 0.65, shot.z() - 0.65,
                    shot.x() + 0.65, shot.y() + 0.65, shot.z() + 0.65)) return false;
            // Support is also required 31.48 blocks behind the site along local forward.
            double[] rear = point(site, 0.0, 0.0, -31.481864);
            if (!world.support(rear[0], site.y - 0.025, rear[2])) return false;
            // From each camera sample, nine targets (right -6, 0, 6 by up 1, 5, 8, at forward 0)
            // must all be in sight.
            for (double right : new double[] {-6.0, 0.0, 6.0}) {
                for (double up : new double[] {1.0, 5.0, 8.0}) {
                    double[] target = point(site, right, up, 0.0);
                    if (!world.sight(shot.x(), shot.y(), shot.z(), target[0], target[1], target[2])) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Only static helpers exist, so the class cannot be instantiated.
     */
    private GroundScenePlanner() {
    }
}
