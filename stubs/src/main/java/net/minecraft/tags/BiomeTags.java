/* Stand-in for Minecraft's net.minecraft.tags.BiomeTags, written for this project from the mod's calls; not the real code. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/** The vanilla biome tags the mod asks about. */
public final class BiomeTags {
    private BiomeTags() {}

    public static final ResourceLocation HOST_REGISTRY = new ResourceLocation("minecraft", "worldgen/biome");

    public static final TagKey<Biome> f_207611_ = TagKey.hostCreate(HOST_REGISTRY, new ResourceLocation("minecraft", "is_forest")); // IS_FOREST
}
