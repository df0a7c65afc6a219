/* Stand-in for Blaze3D's com.mojang.blaze3d.vertex.PoseStack, written for this project from the mod's calls; not the real code. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of model transforms (position matrix + normal matrix), kept with JOML. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85836_() { Pose p = stack.peek(); stack.push(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal))); }

    public void m_85849_() {
        if (stack.size() <= 1) throw new IllegalStateException("PoseStack underflow: popPose without pushPose");
        stack.pop();
    }

    public Pose m_85850_() { return stack.peek(); }

    public void m_85837_(double x, double y, double z) { stack.peek().pose.translate((float) x, (float) y, (float) z); }

    public void m_85841_(float x, float y, float z) {
        Pose p = stack.peek();
        p.pose.scale(x, y, z);
        // normals take the inverse scale, then are brought back to unit size
        if (x == y && y == z) { if (x < 0) p.normal.scale(-1f); return; }
        p.normal.scale(1f / x, 1f / y, 1f / z);
        float k = (float) Math.cbrt(p.normal.determinant());
        if (k != 0 && Float.isFinite(k)) p.normal.scale(1f / k);
    }

    public void m_252781_(Quaternionf q) { Pose p = stack.peek(); p.pose.rotate(q); p.normal.rotate(q); }

    /** Host: how many poses are pushed (1 = only the base pose). */
    public int hostDepth() { return stack.size(); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;
        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
        public Matrix4f m_252922_() { return pose; }
        public Matrix3f m_252943_() { return normal; }
    }
}
