/* Stand-in for Minecraft's net.minecraft.world.phys.HitResult, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.phys;

/** What a ray cast met, and where. */
public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public abstract Type m_6662_(); // getType

    /** Host: the point the ray reached. */
    public Vec3 hostLocation() { return location; }
}
