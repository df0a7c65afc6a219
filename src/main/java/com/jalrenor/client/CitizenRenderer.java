/*
 * Renders citizen entities with glTF models from GltfApi, using a run model and run animation
 * while the citizen panics and a walk pair otherwise. The class registers itself as the renderer
 * for CitizenRegistration.TYPE on the client mod event bus. Each frame it interpolates the
 * animation time and body yaw by partial tick, and CitizenMotion.loop turns that time into a loop
 * position. The model is then rotated about Y by the negated body yaw, after which the base
 * renderer runs.
 */
package com.jalrenor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.jalrenor.citizen.CitizenEntity;
import com.jalrenor.citizen.CitizenMotion;
import com.jalrenor.citizen.CitizenRegistration;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "jalrenor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CitizenRenderer extends EntityRenderer<CitizenEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("jalrenor", "textures/entity/citizen.png");
    /**
     * The model handles are created once when the class loads and are shared by every renderer
     * instance.
     */
    private static final GltfModelHandle WALK = GltfApi.model(new ResourceLocation("jalrenor", "models/gltf/citizen_walk.glb"));
    private static final GltfModelHandle RUN = GltfApi.model(new ResourceLocation("jalrenor", "models/gltf/citizen_run.glb"));

    public CitizenRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = .35f;
    }

    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(CitizenRegistration.TYPE, CitizenRenderer::new);
    }

    @Override
    public ResourceLocation m_5478_(CitizenEntity citizen) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(CitizenEntity citizen, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int light) {
        boolean panicking = citizen.panicking();
        // Blending animationTimeOld toward animationTime by partialTick keeps the animation smooth
        // between ticks, and loop takes the panicking flag so the position fits the chosen clip.
        float loop = CitizenMotion.loop(Mth.m_14179_(partialTick, citizen.animationTimeOld, citizen.animationTime), panicking);
        // Body yaw is blended between f_20884_ and f_20883_ by partial tick, so turning does not
        // step once per tick.
        float bodyYaw = Mth.m_14189_(partialTick, citizen.f_20884_, citizen.f_20883_);
        // The animation name must match a clip in the model picked below: "run" goes with RUN and
        // "walk" with WALK. The transform has zero translation and unit scale.
        GltfRenderOptions options = GltfRenderOptions.DEFAULT.withAnimation(panicking ? "run" : "walk", loop)
                .withTransform(new Vector3f(), new Quaternionf().rotationY((float) Math.toRadians(-bodyYaw)), new Vector3f(1));
        GltfApi.renderWorld(panicking ? RUN : WALK,
                new GltfRenderContext(poseStack, buffer, light, OverlayTexture.f_118083_, options));
        // The base render is called after the model, with the same pose stack, buffer and light.
        super.m_7392_(citizen, entityYaw, partialTick, poseStack, buffer, light);
    }
}
