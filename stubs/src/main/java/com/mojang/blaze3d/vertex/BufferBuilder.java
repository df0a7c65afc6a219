/* Stand-in for Blaze3D's com.mojang.blaze3d.vertex.BufferBuilder, written for this project from the mod's calls; not the real code. */
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** No GPU: counts what it is given. A vertex is complete when it got all six elements of NEW_ENTITY. */
public class BufferBuilder implements VertexConsumer {
    private int pending, vertices, incomplete, badNormals;
    private final float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
    private final float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
    private final Vector3f tmp = new Vector3f();

    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        pose.transformPosition(x, y, z, tmp);
        for (int i = 0; i < 3; i++) { float c = tmp.get(i); min[i] = Math.min(min[i], c); max[i] = Math.max(max[i], c); }
        pending |= 1; return this;
    }
    public VertexConsumer m_6122_(int r, int g, int b, int a) { pending |= 2; return this; }
    public VertexConsumer m_7421_(float u, float v) { pending |= 4; return this; }
    public VertexConsumer m_86008_(int overlay) { pending |= 8; return this; }
    public VertexConsumer m_85969_(int light) { pending |= 16; return this; }
    public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        normal.transform(x, y, z, tmp);
        if (!Float.isFinite(tmp.x) || !Float.isFinite(tmp.y) || !Float.isFinite(tmp.z)) badNormals++;
        pending |= 32; return this;
    }
    public void m_5752_() { vertices++; if (pending != 63) incomplete++; pending = 0; }

    /** Host: vertices ended, vertices missing an element, normals that came out NaN/infinite. */
    public int hostVertices() { return vertices; }
    public int hostIncomplete() { return incomplete; }
    public int hostBadNormals() { return badNormals; }
    /** Host: bounds of the transformed positions, as "min..max" per axis. */
    public String hostBounds() {
        if (vertices == 0) return "-";
        return String.format("x %.1f..%.1f y %.1f..%.1f z %.1f..%.1f", min[0], max[0], min[1], max[1], min[2], max[2]);
    }
}
