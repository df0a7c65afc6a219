/* Stand-in for Forge's net.minecraftforge.registries.RegistryObject, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/** A named entry whose value is filled in when its registry's RegisterEvent runs. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private T value;

    RegistryObject(ResourceLocation name) { this.name = name; }

    /** Host: an object that is present from the start (Forge's own entries such as ForgeMod.SWIM_SPEED). */
    public static <T> RegistryObject<T> hostOf(ResourceLocation name, T value) {
        RegistryObject<T> o = new RegistryObject<>(name);
        o.value = value;
        return o;
    }

    /** The registered value; like Forge, it fails when the registry event has not filled it yet. */
    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }

    /** Host: the entry's name. */
    public ResourceLocation getId() { return name; }

    void fill(T v) { value = v; }

    @Override
    public String toString() { return "RegistryObject{" + name + "}"; }
}
