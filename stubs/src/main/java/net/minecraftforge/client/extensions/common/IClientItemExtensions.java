/* Stand-in for Forge's net.minecraftforge.client.extensions.common.IClientItemExtensions, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Client-side item hooks an item hands over in Item.initializeClient. */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** The item's own extensions, or DEFAULT. */
    static IClientItemExtensions of(Item item) {
        return item != null && item.getRenderPropertiesInternal() instanceof IClientItemExtensions e ? e : DEFAULT;
    }

    static IClientItemExtensions of(ItemStack stack) { return of(stack.getItem()); }

    /** The renderer for items whose model is builtin/entity (null: vanilla's own, not stood in for). */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }
}
