/* Stand-in for Minecraft's net.minecraft.world.level.ItemLike, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Something that stands for an item. */
public interface ItemLike {
    /** Host: the item. */
    Item asItem();
}
