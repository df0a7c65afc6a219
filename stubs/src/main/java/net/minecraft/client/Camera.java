/* Stand-in for Minecraft's net.minecraft.client.Camera, written for this project from the mod's calls; not the real code. */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The view point: position, yaw/pitch/roll in degrees, and the entity it follows. */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private Entity entity;
    private float yaw, pitch, roll;

    public Vec3 m_90583_() { return position; }

    protected void m_90584_(double x, double y, double z) { position = new Vec3(x, y, z); }

    public Entity m_90592_() { return entity; }

    /** Host: place the camera at the entity's eye for this frame; third person moves it 4 blocks back
     *  (or to the front, turned around), without collision. */
    public void hostSetup(Entity entity, CameraType type, float partialTick) {
        this.entity = entity;
        double x = entity.f_19854_ + (entity.m_20185_() - entity.f_19854_) * partialTick;
        double y = entity.f_19855_ + (entity.m_20186_() - entity.f_19855_) * partialTick + entity.m_20192_();
        double z = entity.f_19856_ + (entity.m_20189_() - entity.f_19856_) * partialTick;
        yaw = entity.m_146908_();
        pitch = entity.m_5686_(partialTick);
        roll = 0f;
        if (type == CameraType.THIRD_PERSON_FRONT) { yaw += 180f; pitch = -pitch; }
        m_90584_(x, y, z);
        if (type != CameraType.FIRST_PERSON) {
            Vec3 look = hostLook();
            m_90584_(x - look.f_82479_ * 4, y - look.f_82480_ * 4, z - look.f_82481_ * 4);
        }
    }

    /** Host: set the angles (as the game does after ComputeCameraAngles). */
    public void hostSetAngles(float yaw, float pitch, float roll) { this.yaw = yaw; this.pitch = pitch; this.roll = roll; }
    public float hostYaw() { return yaw; }
    public float hostPitch() { return pitch; }
    public float hostRoll() { return roll; }

    /** Host: unit view direction (yaw 0 looks to +Z, positive pitch looks down). */
    public Vec3 hostLook() {
        double ry = Math.toRadians(yaw), rp = Math.toRadians(pitch);
        return new Vec3(-Math.sin(ry) * Math.cos(rp), -Math.sin(rp), Math.cos(ry) * Math.cos(rp));
    }
}
