/* Stand-in for Minecraft's net.minecraft.resources.ResourceKey, written for this project from the mod's calls; not the real code. */
package net.minecraft.resources;

import java.util.Objects;
import net.minecraft.core.Registry;

/** A typed name: the registry it belongs to plus the entry's location. Equal when both match. */
public final class ResourceKey<T> {
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");
    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** Host: the key of an entry in the registry named by {@code registryKey}. */
    public static <T> ResourceKey<T> hostCreate(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return new ResourceKey<>(registryKey.location, location);
    }

    /** Host: the key of a registry itself, e.g. minecraft:block. */
    public static <T> ResourceKey<Registry<T>> hostRegistryKey(ResourceLocation location) {
        return new ResourceKey<>(ROOT, location);
    }

    /** Host: the entry's location. */
    public ResourceLocation hostLocation() { return location; }

    /** Host: the location of the registry the entry belongs to. */
    public ResourceLocation hostRegistry() { return registry; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && registry.equals(k.registry) && location.equals(k.location);
    }

    @Override
    public int hashCode() { return Objects.hash(registry, location); }

    @Override
    public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
