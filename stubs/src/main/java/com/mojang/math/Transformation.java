/* Stand-in for Minecraft's com.mojang.math.Transformation, written for this project from the mod's calls; not the real code. */
package com.mojang.math;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** translation * leftRotation * scale * rightRotation, as a display entity applies it. */
public final class Transformation {
    private final Vector3f translation;
    private final Quaternionf leftRotation;
    private final Vector3f scale;
    private final Quaternionf rightRotation;

    public Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
        this.translation = translation != null ? new Vector3f(translation) : new Vector3f();
        this.leftRotation = leftRotation != null ? new Quaternionf(leftRotation) : new Quaternionf();
        this.scale = scale != null ? new Vector3f(scale) : new Vector3f(1, 1, 1);
        this.rightRotation = rightRotation != null ? new Quaternionf(rightRotation) : new Quaternionf();
    }

    // ---- host members (copies) ----
    public Vector3f hostTranslation() { return new Vector3f(translation); }
    public Quaternionf hostLeftRotation() { return new Quaternionf(leftRotation); }
    public Vector3f hostScale() { return new Vector3f(scale); }
    public Quaternionf hostRightRotation() { return new Quaternionf(rightRotation); }
    public Matrix4f hostMatrix() {
        return new Matrix4f().translation(translation).rotate(leftRotation).scale(scale).rotate(rightRotation);
    }

    @Override public String toString() {
        return "Transformation{t=" + translation + ", l=" + leftRotation + ", s=" + scale + ", r=" + rightRotation + "}";
    }
}
