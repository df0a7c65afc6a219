/*
 * Registers TRexRenderer as the renderer for ModEntities.TREX on the client mod event bus.
 */
package com.jalrenor.client;

import com.jalrenor.registry.ModEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="jalrenor",bus=Mod.EventBusSubscriber.Bus.MOD,value=Dist.CLIENT)
public class ClientEvents{
 /**
  * The raw EntityType cast lets TRexRenderer::new fit registerEntityRenderer's generic parameter
  * whatever ModEntities.TREX.get() is declared to return.
  */
 @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers e){e.registerEntityRenderer((EntityType)ModEntities.TREX.get(),TRexRenderer::new);} public static void ensureGltfItems(){} }
