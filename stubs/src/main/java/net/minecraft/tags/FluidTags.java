/* Stand-in for Minecraft's net.minecraft.tags.FluidTags, written for this project from the mod's calls; not the real code. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/** The vanilla fluid tags the mod asks about. */
public final class FluidTags {
    private FluidTags() {}

    public static final ResourceLocation HOST_REGISTRY = new ResourceLocation("minecraft", "fluid");

    public static final TagKey<Fluid> f_13131_ = tag("water"); // WATER
    public static final TagKey<Fluid> f_13132_ = tag("lava");  // LAVA

    private static TagKey<Fluid> tag(String name) {
        return TagKey.hostCreate(HOST_REGISTRY, new ResourceLocation("minecraft", name));
    }
}
