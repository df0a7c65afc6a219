/* Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    /**
     * These are thin views over the game's built-in registries, not Forge's own registry objects.
     */
    public static final IForgeRegistry<Block> BLOCKS = IForgeRegistry.hostView(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = IForgeRegistry.hostView(BuiltInRegistries.ITEM);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = IForgeRegistry.hostView(BuiltInRegistries.ENTITY_TYPE);

    public static final class Keys {
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = Registries.ENTITY_TYPE;
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = Registries.SOUND_EVENT;
    }
}
