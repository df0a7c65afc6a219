/* Stand-in for the glTF API's me.danialisntcool.gltfapi.api.client.GltfRenderOptions, written for this project from the mod's calls; not the real code. */
package me.danialisntcool.gltfapi.api.client;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** How to draw a model: which animation at what time (seconds), and an extra translation/rotation/scale. */
public record GltfRenderOptions(String animation, float animationTime, Vector3f translation, Quaternionf rotation, Vector3f scale) {
    public static final GltfRenderOptions DEFAULT = new GltfRenderOptions(null, 0f, new Vector3f(), new Quaternionf(), new Vector3f(1f));

    public GltfRenderOptions withAnimation(String name, float time) {
        return new GltfRenderOptions(name, time, translation, rotation, scale);
    }

    public GltfRenderOptions withTransform(Vector3f translation, Quaternionf rotation, Vector3f scale) {
        return new GltfRenderOptions(animation, animationTime, new Vector3f(translation), new Quaternionf(rotation), new Vector3f(scale));
    }
}
