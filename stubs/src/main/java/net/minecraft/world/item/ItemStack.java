/* Stand-in for Minecraft's net.minecraft.world.item.ItemStack, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A count of one item. */
public final class ItemStack {
    /** Host: the empty stack. */
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    @Nullable private final Item item;
    private int count;
    @Nullable private Component customName;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public void m_41774_(int amount) { count = Math.max(0, count - amount); } // shrink

    @Nullable public Item m_41720_() { return getItem(); } // getItem
    @Nullable public Item getItem() { return isEmpty() ? null : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public boolean isEmpty() { return item == null || count <= 0; }

    /** Host: a name given to the stack (applied to entities it spawns), or null. */
    @Nullable public Component hostCustomName() { return customName; }
    public void hostSetCustomName(@Nullable Component name) { if (this != EMPTY) customName = name; }

    @Override public String toString() { return isEmpty() ? "0 air" : count + " " + item; }
}
