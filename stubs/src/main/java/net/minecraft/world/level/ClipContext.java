/* Stand-in for Minecraft's net.minecraft.world.level.ClipContext, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A ray from one point to another, and what it should stop at. */
public class ClipContext {
    public enum Block { COLLIDER, OUTLINE, VISUAL }
    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }

    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.entity = entity;
    }

    public Vec3 hostFrom() { return from; }
    public Vec3 hostTo() { return to; }
    public Block hostBlock() { return block; }
    public Fluid hostFluid() { return fluid; }
    public Entity hostEntity() { return entity; }
}
