/* Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public abstract class EntityRenderer<T extends Entity> {
    /** Host: name tags drawn by the base render, as "name @ x y z". */
    public static final List<String> HOST_NAME_TAGS = new ArrayList<>();

    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract ResourceLocation m_5478_(T entity);

    /** Drawn when its culling box (grown by half a block) is in the view and the camera is within
     *  64 blocks per block of that box's largest side (at least 64). */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        AABB box = entity.m_6921_().m_82400_(0.5);
        double size = Math.max(box.f_82291_ - box.f_82288_, Math.max(box.f_82292_ - box.f_82289_, box.f_82293_ - box.f_82290_));
        double range = 64.0 * Math.max(1.0, size);
        if (entity.m_20275_(camX, camY, camZ) > range * range) return false;
        return frustum.hostIsVisible(box);
    }

    /** The base render draws only the name tag, for an entity with a custom name. */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        Component name = entity.m_7770_();
        if (name != null)
            HOST_NAME_TAGS.add(name.getString() + String.format(" @ %.1f %.1f %.1f", entity.m_20185_(), entity.m_20186_() + entity.m_20206_() + 0.5, entity.m_20189_()));
    }

    /** Host: the shadow radius as last set. */
    public float hostShadowRadius() { return f_114477_; }
}
