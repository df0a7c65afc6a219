/*
 * Registers the rex_unfiltered shader on the mod bus and stores the loaded instance in a static
 * field. get builds and caches one translucent RenderType per texture through RenderType's
 * protected factory, which is why the class extends RenderType. Texture blur and mipmapping are
 * off in every type. The shader is supplied lazily at draw time, so get can run before the shader
 * has loaded, and a reload takes effect without rebuilding the cached types.
 */
package com.jalrenor.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Per-texture translucent render types drawn with the rex_unfiltered shader and with
 *  texture blur and mipmapping turned off, so textures are sampled nearest-neighbor. */
@Mod.EventBusSubscriber(modid = "jalrenor", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RexUnfilteredMaterial extends RenderType {
    private static ShaderInstance shader;
    private static final Map<ResourceLocation, RenderType> TYPES = new HashMap<>();

    private RexUnfilteredMaterial() {
        // Template only. The real per-texture instances are created by m_173215_.
        super("rex_unfiltered_unused", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS,
            256, false, false, () -> {}, () -> {});
    }

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        // The callback runs on every shader (re)load and replaces the stored instance that the
        // cached types read.
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
            new ResourceLocation("jalrenor", "rex_unfiltered"), DefaultVertexFormat.f_85812_),
            shader -> RexUnfilteredMaterial.shader = shader);
    }

    public static RenderType get(ResourceLocation texture) {
        // One type is created per distinct texture and reused afterwards; every type shares the
        // same name. The texture shard passes false for both blur and mipmap, and the buffer size
        // is 256.
        return TYPES.computeIfAbsent(texture, t -> m_173215_("rex_unfiltered", DefaultVertexFormat.f_85812_,
            VertexFormat.Mode.QUADS, 256, true, false,
            RenderType.CompositeState.m_110628_()
                .m_173292_(new RenderStateShard.ShaderStateShard(() -> shader))
                .m_173290_(new RenderStateShard.TextureStateShard(t, false, false))
                .m_110685_(f_110134_)
                .m_110661_(f_110110_)
                .m_110671_(f_110152_)
                .m_110677_(f_110154_)
                .m_110663_(f_110113_)
                .m_110687_(f_110114_)
                .m_110691_(true)));
    }
}
