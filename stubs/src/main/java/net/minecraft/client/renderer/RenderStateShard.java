/* Stand-in for Minecraft's net.minecraft.client.renderer.RenderStateShard, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.renderer;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/** One piece of render state. No OpenGL: setup/clear are plain callbacks the host runs around a draw. */
public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setupState, clearState;

    protected RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name; this.setupState = setupState; this.clearState = clearState;
    }

    public void hostSetup() { setupState.run(); }
    public void hostClear() { clearState.run(); }
    @Override public String toString() { return name; }

    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=");
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
    protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency");
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);

    /** Holds a lazily supplied shader; the host resolves it when a render type using it is drawn. */
    public static class ShaderStateShard extends RenderStateShard {
        private final Supplier<ShaderInstance> shader;
        /**
         * Setup and clear do nothing in this stub, whereas Minecraft's setup hands the supplied
         * shader to RenderSystem; here the supplier runs only through hostShader, when
         * BufferSource draws a batch.
         */
        public ShaderStateShard(Supplier<ShaderInstance> shader) { super("shader", () -> {}, () -> {}); this.shader = shader; }
        public ShaderInstance hostShader() { return shader.get(); }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        protected EmptyTextureStateShard(String name) { super(name, () -> {}, () -> {}); }
        public ResourceLocation hostTexture() { return null; }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final ResourceLocation texture;
        private final boolean blur, mipmap;
        /**
         * This stub binds no texture on setup, unlike Minecraft; blur and mipmap only shape the
         * name and getters.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + (blur ? ",blur" : "") + (mipmap ? ",mipmap" : "") + "]");
            this.texture = texture; this.blur = blur; this.mipmap = mipmap;
        }
        @Override public ResourceLocation hostTexture() { return texture; }
        public boolean hostBlur() { return blur; }
        public boolean hostMipmap() { return mipmap; }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) { super(name, () -> {}, () -> {}); }
    }
    public static class CullStateShard extends RenderStateShard {
        public final boolean cull;
        public CullStateShard(boolean cull) { super(cull ? "cull" : "no_cull", () -> {}, () -> {}); this.cull = cull; }
    }
    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function) { super("depth_test[" + function + "]", () -> {}, () -> {}); }
    }
    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean color, boolean depth) { super("write_mask[" + (color ? "color" : "") + (depth ? (color ? "+" : "") + "depth" : "") + "]", () -> {}, () -> {}); }
    }
    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean on) { super(on ? "lightmap" : "no_lightmap", () -> {}, () -> {}); }
    }
    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(boolean on) { super(on ? "overlay" : "no_overlay", () -> {}, () -> {}); }
    }
}
