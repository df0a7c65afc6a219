/* Stand-in for Minecraft's net.minecraft.core.MappedRegistry, written for this project from the mod's calls; not the real code. */
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry held in two maps: name to value and value to name. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byName = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public synchronized ResourceLocation m_7981_(T value) { return byValue.get(value); }

    @Override
    public synchronized T hostGet(ResourceLocation name) { return byName.get(name); }

    /**
     * Registration is accepted at any time because this stub has no freeze step, unlike the game's
     * registry, which rejects writes once it is frozen.
     */
    @Override
    public synchronized void hostRegister(ResourceLocation name, T value) {
        if (name == null || value == null) throw new NullPointerException("Registry entry name and value must not be null");
        if (byName.containsKey(name))
            throw new IllegalStateException("Duplicate registration of " + name + " in " + key.hostLocation());
        byName.put(name, value);
        byValue.put(value, name);
    }

    @Override
    public ResourceKey<? extends Registry<T>> hostKey() { return key; }

    @Override
    public synchronized Map<ResourceLocation, T> hostEntries() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(byName));
    }

    @Override
    public synchronized void hostUnregisterNamespace(String namespace) {
        byName.entrySet().removeIf(e -> {
            if (!namespace.equals(e.getKey().m_135827_())) return false;
            byValue.remove(e.getValue());
            return true;
        });
    }

    @Override
    public String toString() { return "Registry[" + key.hostLocation() + "]"; }
}
