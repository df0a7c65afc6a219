/*
 * Collects the mod's items in a deferred register under the jalrenor namespace. Each supplier runs
 * only when that register fires, so the egg block item's call to the block's get() needs the block
 * register to have been filled first. The static block adds two helicopter display items whose
 * handles are not kept.
 */
package com.jalrenor.registry;

import com.jalrenor.item.HeliDisplayItemSupplier;
import com.jalrenor.item.TRexSummonItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "jalrenor");

    public static final RegistryObject<Item> TREX_SPAWNER = ITEMS.register("trex_spawner",
            () -> new TRexSummonItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> TREX_EGG = ITEMS.register("trex_egg",
            () -> new BlockItem(ModBlocks.TREX_EGG.get(), new Item.Properties()));

    static {
        // Plain display items for the helicopter model parts.
        ITEMS.register("heli_model_body", new HeliDisplayItemSupplier());
        ITEMS.register("heli_model_rotor", new HeliDisplayItemSupplier());
    }
}
