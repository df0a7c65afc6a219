/*
 * Drives a client-only jumpscare scene that lasts 6.5 seconds of wall-clock time from begin. The
 * actor is the T-Rex whose SCARE_TARGET data equals the local player's id. capture stores that
 * actor's id, the horizontal unit direction from the player to it, and its Y. Scene time feeds
 * ScareMotion, which supplies distance, sideways offset and pose; base and angle then place the
 * model root from these. aim turns the camera towards a point on the posed model, and render draws
 * the actor there instead of at its own position. Both pose the shared TRexModel temporarily and
 * restore its pose array afterwards.
 */
package com.jalrenor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.jalrenor.ai.ChaseState;
import com.jalrenor.entity.TRexEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;

import org.joml.Quaternionf;

/**
 * Client side of the world jumpscare: locks the direction towards the scaring
 * T-Rex, aims the camera at it and renders it at the scripted scene position.
 */
public final class WorldJumpscare {
    private static final ResourceLocation[] TEXTURES = {
            new ResourceLocation("jalrenor", "textures/entity/trex.png"),
            new ResourceLocation("jalrenor", "textures/entity/trex_eyes.png")
    };
    /**
     * Negative means no scene has begun; start is later subtracted from
     * System.currentTimeMillis().
     */
    private static long start = -1L;
    private static int actorId = -1;
    private static double dirX;
    /**
     * Defaults to the unit vector (0, 1) so the direction is usable even before any capture.
     */
    private static double dirZ = 1.0;
    private static double groundY;

    private static boolean valid() {
        Minecraft mc = Minecraft.m_91087_();
        return mc != null && mc.f_91073_ != null && mc.f_91074_ != null && mc.f_91080_ == null
                && mc.f_91074_.m_6084_() && !mc.f_91074_.m_21224_();
    }

    private static TRexEntity actor() {
        if (!valid()) return null;
        Minecraft mc = Minecraft.m_91087_();
        // Scans every entity in the level on each call and returns the first whose scare target is
        // the local player.
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e instanceof TRexEntity te && te.m_20088_().m_135370_(ChaseState.SCARE_TARGET) == mc.f_91074_.m_19879_()) {
                return te;
            }
        }
        return null;
    }

    public static void begin(long worldTime) {
        start = worldTime;
        TRexEntity actor = actor();
        if (actor != null) capture(actor);
        else actorId = -1;
    }

    private static void capture(TRexEntity actor) {
        Minecraft mc = Minecraft.m_91087_();
        actorId = actor.m_19879_();
        dirX = actor.m_20185_() - mc.f_91074_.m_20185_();
        dirZ = actor.m_20189_() - mc.f_91074_.m_20189_();
        double h = Math.sqrt(dirX * dirX + dirZ * dirZ);
        // If the actor stands almost directly over the player there is no horizontal direction, so
        // it falls back to +Z.
        if (h < 0.001) { dirX = 0.0; dirZ = 1.0; }
        else { dirX /= h; dirZ /= h; }
        groundY = actor.m_20186_();
    }

    public static boolean isSceneActive() {
        // The scene is active only while elapsed time lies in [0, 6500) milliseconds and an actor
        // still exists.
        if (start < 0L || System.currentTimeMillis() - start < 0L
                || System.currentTimeMillis() - start >= 6500L) {
            return false;
        }
        return actor() != null;
    }

    public static boolean isActor(Entity entity) {
        return isSceneActive() && entity instanceof TRexEntity te
                && te.m_20088_().m_135370_(ChaseState.SCARE_TARGET) == Minecraft.m_91087_().f_91074_.m_19879_();
    }

    public static float sceneSeconds() {
        // Clamped to 0..6.5 seconds, so calls outside the scene window read as an end point.
        return Math.max(0f, Math.min(6.5f, (System.currentTimeMillis() - start) / 1000f));
    }

    /**
     * Maps x from the interval a..b onto 0..1 before easing; pulse rises over a..b and falls over
     * b..c.
     */
    private static float smooth(float x, float a, float b) { return CinematicJumpscare.smooth((x - a) / (b - a)); }
    private static float pulse(float t, float a, float b, float c) { return smooth(t, a, b) * (1f - smooth(t, b, c)); }

    // Distance of the body from the player along the locked direction.
    private static double bodyDistance(float t) {
        return ScareMotion.distance(t);
    }

    // Sideways offset perpendicular to the locked direction.
    private static double side(float t) {
        return ScareMotion.side(t);
    }

    // Yaw of the root so that it faces back towards the player.
    public static double angle(float t) {
        double d = bodyDistance(t), side = side(t);
        // base puts the root at player + dir*d + (dirZ, -dirX)*side, so this is the vector from
        // root back to the player, in atan2(x, z) form. With dir (0, 1) and side 0 it yields
        // atan2(0, -d) = pi, facing -Z towards the player.
        return Math.atan2(-dirX * d - dirZ * side, -dirZ * d + dirX * side);
    }

    /**
     * Pose data holds 12 floats per segment, as three rows of [rotation | translation]. This first
     * transforms the pivot by segment s's matrix to get its world point. It then rotates the
     * matrices of segments r0 through r1 about the given axis through that point. The two other
     * axes are taken cyclically: axis 0 turns y and z, axis 1 turns z and x, axis 2 turns x and y.
     */
    private static void rotate(float[] p, int r0, int r1, int s, float px, float py, float pz, int axis, float angle) {
        int o = s * 12;
        float[] pivot = {px, py, pz}, world = new float[3];
        for (int a = 0; a < 3; ++a)
            world[a] = p[o + a * 4] * pivot[0] + p[o + a * 4 + 1] * pivot[1]
                    + p[o + a * 4 + 2] * pivot[2] + p[o + a * 4 + 3];
        int x = axis == 0 ? 1 : (axis == 1 ? 2 : 0), y = axis == 0 ? 2 : (axis == 1 ? 0 : 1);
        float c = (float) Math.cos(angle), q = (float) Math.sin(angle);
        for (int row = r0; row <= r1; ++row) {
            int r = row * 12;
            for (int col = 0; col < 4; ++col) {
                float u = p[r + x * 4 + col], v = p[r + y * 4 + col];
                if (col == 3) { u -= world[x]; v -= world[y]; }
                p[r + x * 4 + col] = c * u - q * v + (col == 3 ? world[x] : 0);
                p[r + y * 4 + col] = q * u + c * v + (col == 3 ? world[y] : 0);
            }
        }
    }

    private static void pose(TRexModel m, float t) { ScareMotion.pose(m, t); }

    /** World position of the model root, relative to the interpolated player position. */
    public static Vec3 base(float t) {
        Minecraft mc = Minecraft.m_91087_();
        double d = bodyDistance(t), side = side(t);
        float pt = mc.m_91296_();
        // Interpolates the player between previous and current tick positions with the partial
        // tick, matching the rendered frame.
        double px = mc.f_91074_.f_19790_ + (mc.f_91074_.m_20185_() - mc.f_91074_.f_19790_) * pt;
        double pz = mc.f_91074_.f_19792_ + (mc.f_91074_.m_20189_() - mc.f_91074_.f_19792_) * pt;
        return new Vec3(px + dirX * d + dirZ * side, groundY,
                pz + dirZ * d - dirX * side);
    }

    public static void aim(ViewportEvent.ComputeCameraAngles event) {
        TRexEntity actor = actor();
        // Recaptures when the scaring entity has changed so the direction and ground height follow
        // the new actor.
        if (!isSceneActive() || actor == null) return;
        if (actorId != actor.m_19879_()) capture(actor);
        float t = sceneSeconds();
        TRexModel model = TRexModel.get();
        // pose mutates the shared model, so a copy is kept and restored in finally even if posing
        // throws.
        float[] old = model.pose.clone();
        Vec3 target;
        try {
            pose(model, t);
            // Camera target: local point (0, 4.15, 4.65) of segment 76.
            int s = 76 * 12;
            double localY = 4.15, localZ = 4.65;
            double hx = model.pose[s + 1] * localY + model.pose[s + 2] * localZ + model.pose[s + 3];
            double hy = model.pose[s + 5] * localY + model.pose[s + 6] * localZ + model.pose[s + 7];
            double hz = model.pose[s + 9] * localY + model.pose[s + 10] * localZ + model.pose[s + 11];
            double ry = angle(t); Vec3 bp = base(t);
            // Applies the same Y rotation and 1.875 scale that render uses, so the target matches
            // the drawn model.
            target = new Vec3(
                    bp.f_82479_ + 1.875 * (Math.cos(ry) * hx + Math.sin(ry) * hz),
                    bp.f_82480_ + 1.875 * hy,
                    bp.f_82481_ + 1.875 * (-Math.sin(ry) * hx + Math.cos(ry) * hz));
        } finally { System.arraycopy(old, 0, model.pose, 0, old.length); }

        Vec3 cam = event.getCamera().m_90583_();
        // The camera is treated as lowered by drop(t) when computing the vertical offset.
        double dx = target.f_82479_ - cam.f_82479_, dy = target.f_82480_ - (cam.f_82480_ - CinematicJumpscare.drop(t)),
                dz = target.f_82481_ - cam.f_82481_;
        double yawRad = Math.atan2(-dx, dz), recoil = CinematicJumpscare.recoil(t);
        // (-sin, cos) of yawRad is the unit horizontal direction to the target, so this pushes the
        // target recoil units farther along it, flattening the pitch.
        dx -= Math.sin(yawRad) * recoil; dz += Math.cos(yawRad) * recoil;
        float wantYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float wantPitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        float yawDiff = wantYaw - event.getYaw();
        while (yawDiff > 180.0f) yawDiff -= 360.0f;
        while (yawDiff < -180.0f) yawDiff += 360.0f;
        // The blend factor comes from CinematicJumpscare.smooth of scene time divided by 0.22.
        float track = CinematicJumpscare.smooth(t / 0.22f);
        event.setYaw(event.getYaw() + yawDiff * track);
        event.setPitch(event.getPitch() + (wantPitch - event.getPitch()) * track);
    }

    public static boolean render(TRexEntity entity, float yaw, float partial, PoseStack poseStack,
            MultiBufferSource buffers, int light) {
        if (!isActor(entity)) return false;
        if (actorId != entity.m_19879_()) capture(entity);
        float t = sceneSeconds();
        Vec3 b = base(t);
        TRexModel m = TRexModel.get(); float[] old = m.pose.clone();
        poseStack.m_85836_();
        try {
            double entityX = entity.f_19790_ + (entity.m_20185_() - entity.f_19790_) * partial;
            double entityY = entity.f_19791_ + (entity.m_20186_() - entity.f_19791_) * partial;
            double entityZ = entity.f_19792_ + (entity.m_20189_() - entity.f_19792_) * partial;
            // Move from the entity's interpolated position to the scene base.
            poseStack.m_85837_(b.f_82479_ - entityX, b.f_82480_ - entityY, b.f_82481_ - entityZ);
            poseStack.m_252781_(new Quaternionf().rotationY((float) angle(t)));
            poseStack.m_85841_(1.875f, 1.875f, 1.875f);
            pose(m, t); m.skin();
            PoseStack.Pose last = poseStack.m_85850_();
            // Keeps the upper 16 bits of the packed light and raises the lower 16 bits to at least
            // 160, so 0x00F00020 becomes 0x00F000A0.
            int shared = (light & 0xFFFF0000) | Math.max(light & 0xFFFF, 160);
            // The first entry of each submesh picks which of the two textures it is drawn with.
            for (int i = 0; i < m.submeshes.length; ++i)
                m.emit(i, buffers.m_6299_(RexUnfilteredMaterial.get(TEXTURES[m.submeshes[i][0]])),
                        last.m_252922_(), last.m_252943_(), 655360, shared);
        } finally { System.arraycopy(old, 0, m.pose, 0, old.length); m.skin(); poseStack.m_85849_(); }
        return true;
    }

    /**
     * Holds only static scene state, so it is never instantiated.
     */
    private WorldJumpscare() {}
}
