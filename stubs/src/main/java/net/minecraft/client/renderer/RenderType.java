/* Stand-in for Minecraft's net.minecraft.client.renderer.RenderType, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A named draw setup: vertex format, primitive mode, buffer size and the state it draws with. */
public abstract class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling, sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format; this.mode = mode; this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling; this.sortOnUpload = sortOnUpload;
    }

    public static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                                boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public VertexFormat hostFormat() { return format; }
    public VertexFormat.Mode hostMode() { return mode; }
    public int hostBufferSize() { return bufferSize; }
    public boolean hostAffectsCrumbling() { return affectsCrumbling; }
    public boolean hostSortOnUpload() { return sortOnUpload; }
    /** Host: the composite state, or null for a plain render type. */
    public CompositeState hostState() { return null; }

    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;
        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                  () -> state.shards.forEach(RenderStateShard::hostSetup),
                  () -> state.shards.forEach(RenderStateShard::hostClear));
            this.state = state;
        }
        @Override public CompositeState hostState() { return state; }
        @Override public String toString() { return name + state; }
    }

    public static final class CompositeState {
        final ShaderStateShard shader;
        final EmptyTextureStateShard texture;
        final List<RenderStateShard> shards;
        final boolean outline;

        private CompositeState(CompositeStateBuilder b, boolean outline) {
            this.shader = b.shader; this.texture = b.texture; this.outline = outline;
            List<RenderStateShard> all = new ArrayList<>();
            // Unset shards are left out of this list, and only eight kinds can be set. The game's
            // builder starts each shard at a default empty shard and also carries layering,
            // output, texturing and line shards, so its list always has every kind and puts the
            // texture shard ahead of the shader.
            for (RenderStateShard s : new RenderStateShard[]{b.shader, b.texture, b.transparency, b.depthTest, b.cull, b.lightmap, b.overlay, b.writeMask})
                if (s != null) all.add(s);
            this.shards = Collections.unmodifiableList(all);
        }

        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); }

        public ShaderStateShard hostShader() { return shader; }
        public EmptyTextureStateShard hostTexture() { return texture; }
        public List<RenderStateShard> hostShards() { return shards; }
        public boolean hostOutline() { return outline; }
        @Override public String toString() { return shards + (outline ? "+outline" : ""); }

        public static final class CompositeStateBuilder {
            private ShaderStateShard shader;
            private EmptyTextureStateShard texture;
            private TransparencyStateShard transparency;
            private DepthTestStateShard depthTest;
            private CullStateShard cull;
            private LightmapStateShard lightmap;
            private OverlayStateShard overlay;
            private WriteMaskStateShard writeMask;

            public CompositeStateBuilder m_173292_(ShaderStateShard s) { shader = s; return this; }
            public CompositeStateBuilder m_173290_(EmptyTextureStateShard s) { texture = s; return this; }
            public CompositeStateBuilder m_110685_(TransparencyStateShard s) { transparency = s; return this; }
            public CompositeStateBuilder m_110661_(CullStateShard s) { cull = s; return this; }
            public CompositeStateBuilder m_110671_(LightmapStateShard s) { lightmap = s; return this; }
            public CompositeStateBuilder m_110677_(OverlayStateShard s) { overlay = s; return this; }
            public CompositeStateBuilder m_110663_(DepthTestStateShard s) { depthTest = s; return this; }
            public CompositeStateBuilder m_110687_(WriteMaskStateShard s) { writeMask = s; return this; }
            public CompositeState m_110691_(boolean outline) { return new CompositeState(this, outline); }
        }
    }
}
