package com.jalrenor.item;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class HeliDisplayItemSupplier implements Supplier<Item> {
    /** The client extensions handed to Forge for each built item; set by the client set-up before the items are built. */
    public static Consumer<Consumer<IClientItemExtensions>> client = c -> {};

    @Override public Item get() {
        return new Item(new Item.Properties()) {
            @Override public void initializeClient(Consumer<IClientItemExtensions> consumer) { client.accept(consumer); }
        };
    }
}
