/*
 * Registers TRexRenderer as the renderer for ModEntities.TREX on the client mod event bus.
 * ensureGltfItems gives the helicopter display items their glTF item renderer.
 */
package com.jalrenor.client;

import com.jalrenor.item.HeliDisplayItemSupplier;
import com.jalrenor.registry.ModEntities;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid="jalrenor",bus=Mod.EventBusSubscriber.Bus.MOD,value=Dist.CLIENT)
public class ClientEvents{
 /**
  * The raw EntityType cast lets TRexRenderer::new fit registerEntityRenderer's generic parameter
  * whatever ModEntities.TREX.get() is declared to return.
  */
 @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers e){e.registerEntityRenderer((EntityType)ModEntities.TREX.get(),TRexRenderer::new);} /**
  * Runs before the helicopter display items are built: each hands Forge an item renderer that draws the glTF model
  * named after the item (models/gltf/heli_model_body.glb, ...) through GltfApi, as the mod's other renderers do.
  */
 public static void ensureGltfItems(){Map<Item,GltfModelHandle> models=new HashMap<>();BlockEntityWithoutLevelRenderer r=new BlockEntityWithoutLevelRenderer(null,null){@Override public void m_108829_(ItemStack s,ItemDisplayContext d,PoseStack ps,MultiBufferSource b,int light,int overlay){GltfApi.renderWorld(models.computeIfAbsent(s.m_41720_(),i->GltfApi.model(new ResourceLocation("jalrenor","models/gltf/"+ForgeRegistries.ITEMS.getKey(i).m_135815_()+".glb"))),new GltfRenderContext(ps,b,light,overlay,GltfRenderOptions.DEFAULT));}};HeliDisplayItemSupplier.client=c->c.accept(new IClientItemExtensions(){@Override public BlockEntityWithoutLevelRenderer getCustomRenderer(){return r;}});} }
