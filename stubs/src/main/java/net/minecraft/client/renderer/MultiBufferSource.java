/* Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Hands out one counting buffer per render type; ending a batch "draws" them: the type's state is set
     *  up (a lazily supplied shader is resolved here) and what was drawn is kept. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> open = new LinkedHashMap<>();
        private final List<String> drawn = new ArrayList<>();
        private int vertices, incomplete, batches;

        public VertexConsumer m_6299_(RenderType type) {
            if (type == null) throw new NullPointerException("render type");
            return open.computeIfAbsent(type, t -> new BufferBuilder());
        }

        /** Host: draw and clear everything buffered. */
        public void hostEndBatch() {
            for (Map.Entry<RenderType, BufferBuilder> e : open.entrySet()) {
                RenderType type = e.getKey();
                BufferBuilder b = e.getValue();
                if (b.hostVertices() == 0) continue;
                if (b.hostVertices() % type.hostMode().primitiveLength != 0)
                    throw new IllegalStateException("render type " + type + ": " + b.hostVertices() + " vertices is not whole primitives");
                type.hostSetup();
                RenderType.CompositeState st = type.hostState();
                String shader = "-", texture = "-";
                if (st != null && st.hostShader() != null) { Object s = st.hostShader().hostShader(); shader = s == null ? "(none loaded)" : s.toString(); }
                if (st != null && st.hostTexture() != null) texture = String.valueOf(st.hostTexture().hostTexture());
                type.hostClear();
                drawn.add(type.name + " texture " + texture + " shader " + shader + ": " + b.hostVertices() + " vertices"
                        + (b.hostIncomplete() > 0 ? " (" + b.hostIncomplete() + " incomplete)" : "")
                        + (b.hostBadNormals() > 0 ? " (" + b.hostBadNormals() + " bad normals)" : "") + ", " + b.hostBounds());
                vertices += b.hostVertices();
                incomplete += b.hostIncomplete();
                batches++;
            }
            open.clear();
        }

        /** Host: what was drawn since the last hostTakeDrawn(); totals over the run. */
        public List<String> hostTakeDrawn() { List<String> out = new ArrayList<>(drawn); drawn.clear(); return out; }
        public int hostVertices() { return vertices; }
        public int hostIncomplete() { return incomplete; }
        public int hostBatches() { return batches; }
    }
}
