package com.jalrenor.item;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public final class HeliDisplayItemSupplier implements Supplier<Item> {
    @Override public Item get() { return new Item(new Item.Properties()); }
}
