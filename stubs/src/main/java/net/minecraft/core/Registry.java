/* Stand-in for Minecraft's net.minecraft.core.Registry, written for this project from the mod's calls; not the real code. */
package net.minecraft.core;

import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** getKey: the name the value is registered under, or null when it is not registered. */
    ResourceLocation m_7981_(T value);

    /** Host: the value registered under that name, or null. */
    T hostGet(ResourceLocation name);

    /** Host: registers a value; a name can be taken only once. */
    void hostRegister(ResourceLocation name, T value);

    /** Host: this registry's own key (e.g. minecraft:block). */
    ResourceKey<? extends Registry<T>> hostKey();

    /** Host: every entry in registration order. */
    Map<ResourceLocation, T> hostEntries();

    /** Host: drops every entry whose namespace is {@code namespace} (used when the mod is loaded again). */
    void hostUnregisterNamespace(String namespace);
}
