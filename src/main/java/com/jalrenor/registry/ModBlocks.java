/*
 * Declares the mod's deferred block register under the "jalrenor" namespace and its single block
 * entry.
 */
package com.jalrenor.registry;

import com.jalrenor.block.TRexEggBlock;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 注册表：方块 */
public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "jalrenor");

    /**
     * The supplier is only invoked when the register runs, so TRexEggBlock is constructed then
     * rather than at class load.
     */
    public static final RegistryObject<Block> TREX_EGG =
            BLOCKS.register("trex_egg", TRexEggBlock::new);
}
