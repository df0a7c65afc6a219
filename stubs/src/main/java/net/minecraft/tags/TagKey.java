/* Stand-in for Minecraft's net.minecraft.tags.TagKey, written for this project from the mod's calls; not the real code. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/**
 * The name of a tag: the registry it belongs to ("minecraft:block", "minecraft:fluid",
 * "minecraft:worldgen/biome") and the tag id ("minecraft:leaves"). Membership is answered by the
 * owner of the tagged thing (BlockState, FluidState, biome Holder), which compares location().
 */
public final class TagKey<T> {
    private final ResourceLocation registry;
    private final ResourceLocation location;

    private TagKey(ResourceLocation registry, ResourceLocation location) { this.registry = registry; this.location = location; }

    /** Host: the key of a tag in a registry. */
    public static <T> TagKey<T> hostCreate(ResourceLocation registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Host: the registry name, e.g. minecraft:block. */
    public ResourceLocation registry() { return registry; }
    /** Host: the tag id, e.g. minecraft:logs. */
    public ResourceLocation location() { return location; }

    @Override public boolean equals(Object o) {
        return o instanceof TagKey<?> k && k.registry.equals(registry) && k.location.equals(location);
    }
    @Override public int hashCode() { return registry.hashCode() * 31 + location.hashCode(); }
    @Override public String toString() { return "TagKey[" + registry + " / " + location + "]"; }
}
