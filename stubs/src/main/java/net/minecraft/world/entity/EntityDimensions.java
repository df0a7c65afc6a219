/* Stand-in for Minecraft's net.minecraft.world.entity.EntityDimensions, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** An entity's box size: width (x and z) and height. */
public class EntityDimensions {
    public final float width;
    public final float f_20378_; // height
    public final boolean fixed;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.width = width;
        this.f_20378_ = height;
        this.fixed = fixed;
    }

    /** Host: a size that scaling changes. */
    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height, false); }

    public EntityDimensions m_20388_(float factor) { // scale
        return fixed || factor == 1.0F ? this : new EntityDimensions(width * factor, f_20378_ * factor, false);
    }

    /** Host: the box of this size standing at x, y, z. */
    public AABB makeBoundingBox(double x, double y, double z) {
        double w = width / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + f_20378_, z + w);
    }

    @Override public String toString() { return "EntityDimensions w=" + width + ", h=" + f_20378_ + ", fixed=" + fixed; }
}
