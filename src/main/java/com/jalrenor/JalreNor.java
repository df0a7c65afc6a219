/*
 * Mod entry point, built once by the loader. It runs the client-only GLTF item setup first, then
 * attaches the block, item, entity and creative-tab registers to the mod event bus and registers
 * the common config.
 */
package com.jalrenor;

import com.jalrenor.client.ClientEvents;
import com.jalrenor.client.RexClientConfig;
import com.jalrenor.registry.ModBlocks;
import com.jalrenor.registry.ModCreativeTabs;
import com.jalrenor.registry.ModEntities;
import com.jalrenor.registry.ModItems;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(JalreNor.MODID)
public class JalreNor {

    public static final String MODID = "jalrenor";

    public JalreNor() {
        // Client-only setup of the GLTF items.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientEvents.ensureGltfItems();
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // The deferred registers are attached here, during construction, so their entries exist
        // when the mod bus fires its registration events.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModCreativeTabs.TABS.register(modBus);

        // The common spec is registered on both sides, unlike the client screen below.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, RexConfig.SPEC);
        // The client config screen needs Cloth Config; without it, it is skipped.
        if (FMLEnvironment.dist == Dist.CLIENT && ModList.get().isLoaded("cloth_config")) {
            RexClientConfig.register();
        }
    }
}
