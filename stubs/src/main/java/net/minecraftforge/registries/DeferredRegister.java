/* Stand-in for Forge's net.minecraftforge.registries.DeferredRegister, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Collects named suppliers; once attached to the mod bus, the RegisterEvent of its registry calls
 * each supplier in order, registers the value and fills its RegistryObject.
 */
public class DeferredRegister<T> {
    private static final List<DeferredRegister<?>> ALL = new ArrayList<>();

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modId;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private IEventBus bus;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modId) {
        this.registryKey = registryKey;
        this.modId = modId;
        synchronized (ALL) { ALL.add(this); }
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modId) {
        return new DeferredRegister<>(registry.hostKey(), modId);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modId) {
        return new DeferredRegister<>(key, modId);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = new ResourceLocation(modId, name);
        RegistryObject<I> obj = new RegistryObject<>(id);
        for (RegistryObject<T> o : entries.keySet())
            if (o.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + name);
        entries.put((RegistryObject<T>) obj, supplier);
        return obj;
    }

    public void register(IEventBus modBus) {
        if (bus != null) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        bus = modBus;
        modBus.hostListen(RegisterEvent.class, EventPriority.NORMAL, this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        event.register(registryKey, helper -> entries.forEach((obj, supplier) -> {
            T value = supplier.get();
            helper.register(obj.getId(), value);
            obj.fill(value);
        }));
    }

    /** Host: detaches every DeferredRegister from its bus and empties its RegistryObjects (reloading the mod). */
    public static void hostResetAll() {
        synchronized (ALL) {
            for (DeferredRegister<?> d : ALL) {
                d.bus = null;
                d.entries.keySet().forEach(o -> o.fill(null));
            }
        }
    }
}
