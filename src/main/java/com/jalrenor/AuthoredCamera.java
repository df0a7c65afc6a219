/*
 * The ending's authored camera path, 0..7 s in the scene's frame. The camera dollies in from
 * behind and to the right of the site, rising slightly and zooming in, and always aims at the
 * middle of the landing area. Local axes are the ones GroundScenePlanner.point uses: rotation in
 * degrees, local forward = (sin, cos), right = (cos, -sin).
 */
package com.jalrenor;

public final class AuthoredCamera {
    /** yfov is the vertical field of view in radians, authored for a 16:9 frame. */
    public record Shot(double x, double y, double z, float yaw, float pitch, float roll, double yfov) {
    }

    public static final double LENGTH = 7.0;
    private static final double AUTHORED_ASPECT = 16.0 / 9.0;

    public static Shot sample(double seconds, double x, double y, double z, float rotation) {
        double t = Math.max(0.0, Math.min(1.0, seconds / LENGTH));
        double e = t * t * (3.0 - 2.0 * t);
        double right = 6.0 * (1.0 - e), up = 2.5 + 1.5 * e, forward = -28.0 + 8.0 * e;
        double yaw = Math.toRadians(rotation);
        double cos = Math.cos(yaw), sin = Math.sin(yaw);
        double cx = x + right * cos + forward * sin;
        double cy = y + up;
        double cz = z - right * sin + forward * cos;
        // Aim at the middle of the landing area: local (0, 4, 6).
        double dx = 6.0 * sin + x - cx, dy = y + 4.0 - cy, dz = 6.0 * cos + z - cz;
        float camYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float camPitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        float roll = (float) (-3.0 * (1.0 - e));
        return new Shot(cx, cy, cz, camYaw, camPitch, roll, Math.toRadians(50.0 - 12.0 * e));
    }

    /** The vertical FOV in degrees that keeps the authored horizontal framing in this window. */
    public static double viewportFov(double yfov, int width, int height) {
        if (width <= 0 || height <= 0) return Math.toDegrees(yfov);
        double halfWidth = Math.tan(yfov / 2.0) * AUTHORED_ASPECT;
        return Math.toDegrees(2.0 * Math.atan(halfWidth * height / width));
    }

    private AuthoredCamera() {
    }
}
