/* Stand-in for the glTF API's me.danialisntcool.gltfapi.api.client.GltfApi, written for this project from the mod's calls; not the real code. */
package me.danialisntcool.gltfapi.api.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

/** Model handles by location, and a record of every draw asked for (no GPU). */
public final class GltfApi {
    private static final Map<ResourceLocation, GltfModelHandle> MODELS = new ConcurrentHashMap<>();
    private static final List<String> CALLS = new ArrayList<>();

    private GltfApi() {}

    public static GltfModelHandle model(ResourceLocation location) {
        return MODELS.computeIfAbsent(location, GltfModelHandle::new);
    }

    /** Draws in the current pose (for level-stage rendering). */
    public static void render(GltfModelHandle model, GltfRenderContext context) { record("render", model, context); }

    /** Draws as part of an entity renderer (pose already at the entity). */
    public static void renderWorld(GltfModelHandle model, GltfRenderContext context) { record("renderWorld", model, context); }

    private static void record(String how, GltfModelHandle model, GltfRenderContext c) {
        if (model == null || c == null) throw new NullPointerException("model and context are required");
        GltfRenderOptions o = c.options() == null ? GltfRenderOptions.DEFAULT : c.options();
        Vector3f at = c.poseStack().m_85850_().m_252922_().transformPosition(new Vector3f());
        StringBuilder b = new StringBuilder(how).append(' ').append(model.hostLocation());
        if (model.loadFailure().isPresent()) b.append(" SKIPPED (").append(model.loadFailure().get()).append(')');
        if (o.animation() != null) {
            b.append(String.format(" anim '%s' @%.2fs", o.animation(), o.animationTime()));
            if (model.loadFailure().isEmpty() && !model.hostAnimations().contains(o.animation())) b.append(" (no such animation; has ").append(model.hostAnimations()).append(')');
        }
        b.append(String.format(" at %.1f %.1f %.1f light %d overlay %d", at.x, at.y, at.z, c.light(), c.overlay()));
        synchronized (CALLS) { CALLS.add(b.toString()); }
    }

    /** Host: the draws asked for since the last call, and the models asked for. */
    public static List<String> hostTakeCalls() { synchronized (CALLS) { List<String> out = new ArrayList<>(CALLS); CALLS.clear(); return out; } }
    public static Map<ResourceLocation, GltfModelHandle> hostModels() { return MODELS; }
}
