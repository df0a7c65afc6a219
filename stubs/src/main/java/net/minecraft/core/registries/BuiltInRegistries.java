/* Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries, written for this project from the mod's calls; not the real code. */
package net.minecraft.core.registries;

import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The game's registries (host names except the SRG field the mod reads). */
public class BuiltInRegistries {
    /** BLOCK: vanilla blocks register here in their static init, mod blocks on RegisterEvent. */
    public static final Registry<Block> f_256975_ = new MappedRegistry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new MappedRegistry<>(Registries.f_279569_);

    /** Host: every registry, in the order the loader posts their RegisterEvents. */
    public static List<Registry<?>> hostAll() {
        return List.of(f_256975_, ITEM, ENTITY_TYPE, SOUND_EVENT, CREATIVE_MODE_TAB);
    }

    /** Host: the registry with that key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> hostByKey(ResourceKey<? extends Registry<T>> key) {
        for (Registry<?> r : hostAll()) if (r.hostKey().equals(key)) return (Registry<T>) r;
        return null;
    }
}
