/* Stand-in for the glTF API's me.danialisntcool.gltfapi.api.client.GltfRenderContext, written for this project from the mod's calls; not the real code. */
package me.danialisntcool.gltfapi.api.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;

/** Where and how one draw of a model goes. */
public record GltfRenderContext(PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay, GltfRenderOptions options) {}
