/* Stand-in for Minecraft's net.minecraft.client.renderer.culling.Frustum, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

/** The camera's view volume, taken as a cone around the view direction whose half angle covers the
 *  screen's corners, out to a far distance. */
public class Frustum {
    private final double cx, cy, cz, dx, dy, dz, cosHalf, far;

    public Frustum(double camX, double camY, double camZ, float yawDeg, float pitchDeg, double fovDeg, double aspect, double far) {
        cx = camX; cy = camY; cz = camZ;
        double yaw = Math.toRadians(yawDeg), pitch = Math.toRadians(pitchDeg);
        dx = -Math.sin(yaw) * Math.cos(pitch); dy = -Math.sin(pitch); dz = Math.cos(yaw) * Math.cos(pitch);
        double t = Math.tan(Math.toRadians(fovDeg) / 2);
        cosHalf = Math.cos(Math.atan(t * Math.sqrt(1 + aspect * aspect)));
        this.far = far;
    }

    /** Host: whether any part of the box may be seen. */
    public boolean hostIsVisible(AABB box) {
        if (cx >= box.f_82288_ && cx <= box.f_82291_ && cy >= box.f_82289_ && cy <= box.f_82292_ && cz >= box.f_82290_ && cz <= box.f_82293_) return true;
        for (int i = 0; i < 8; i++) {
            double x = ((i & 1) == 0 ? box.f_82288_ : box.f_82291_) - cx;
            double y = ((i & 2) == 0 ? box.f_82289_ : box.f_82292_) - cy;
            double z = ((i & 4) == 0 ? box.f_82290_ : box.f_82293_) - cz;
            double len = Math.sqrt(x * x + y * y + z * z);
            if (len <= far && (x * dx + y * dy + z * dz) >= cosHalf * len) return true;
        }
        // a big box can surround the view cone with no corner inside it: test its centre too
        double x = (box.f_82288_ + box.f_82291_) / 2 - cx, y = (box.f_82289_ + box.f_82292_) / 2 - cy, z = (box.f_82290_ + box.f_82293_) / 2 - cz;
        double len = Math.sqrt(x * x + y * y + z * z);
        return len <= far && (x * dx + y * dy + z * dz) >= cosHalf * len;
    }
}
