/* Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Forge's view of a game registry; here a thin view over the BuiltInRegistries map. */
public interface IForgeRegistry<V> {
    /** The name the value is registered under, or null. */
    ResourceLocation getKey(V value);

    /** Host: the game registry behind this view. */
    Registry<V> hostRegistry();

    /** Host: the registry's key. */
    default ResourceKey<? extends Registry<V>> hostKey() { return hostRegistry().hostKey(); }

    /** Host: a view over a game registry. */
    static <V> IForgeRegistry<V> hostView(Registry<V> registry) {
        return new IForgeRegistry<>() {
            @Override public ResourceLocation getKey(V value) { return registry.m_7981_(value); }
            @Override public Registry<V> hostRegistry() { return registry; }
            @Override public String toString() { return "ForgeRegistry[" + registry.hostKey().hostLocation() + "]"; }
        };
    }
}
