/* Stand-in for Minecraft's net.minecraft.world.level.material.FluidState, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

/** The fluid in a block: none, water or lava (source blocks only). */
public final class FluidState {
    private static final FluidState EMPTY = new FluidState(new Fluid("minecraft:empty"));
    private static final FluidState WATER = new FluidState(new Fluid("minecraft:water"));
    private static final FluidState LAVA = new FluidState(new Fluid("minecraft:lava"));

    private final Fluid fluid;

    private FluidState(Fluid fluid) { this.fluid = fluid; }

    public static FluidState hostEmpty() { return EMPTY; }
    public static FluidState hostWater() { return WATER; }
    public static FluidState hostLava() { return LAVA; }

    public boolean m_76178_() { return this == EMPTY; } // isEmpty

    public boolean m_205070_(TagKey<Fluid> tag) {       // is(TagKey)
        if (this == WATER) return FluidTags.f_13131_.equals(tag);
        if (this == LAVA) return FluidTags.f_13132_.equals(tag);
        return false;
    }

    /** Host: the fluid type. */
    public Fluid hostFluid() { return fluid; }

    @Override public String toString() { return "FluidState{" + fluid + "}"; }
}
