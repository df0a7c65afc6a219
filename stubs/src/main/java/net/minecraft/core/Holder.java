/* Stand-in for Minecraft's net.minecraft.core.Holder, written for this project from the mod's calls; not the real code. */
package net.minecraft.core;

import java.util.Objects;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    boolean m_203565_(ResourceKey<T> key); // is(ResourceKey)
    boolean m_203656_(TagKey<T> tag);      // is(TagKey)

    /** Host: the held value. */
    T hostValue();

    /** Host: a holder for a registered value with its key and the tags it belongs to. */
    static <T> Holder<T> hostOf(T value, ResourceKey<T> key, Set<TagKey<T>> tags) {
        return new Holder<>() {
            @Override public boolean m_203565_(ResourceKey<T> k) { return Objects.equals(key, k); }
            @Override public boolean m_203656_(TagKey<T> t) { return tags.contains(t); }
            @Override public T hostValue() { return value; }
            @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
        };
    }
}
