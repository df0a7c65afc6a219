/* Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/**
 * Holds the main camera and the current post effect. Loading an effect reads its json through the
 * resource provider and checks that each pass's program json exists (shaders/program/<name>.json);
 * on failure the game logs a warning and runs without an effect, and so does this.
 */
public class GameRenderer {
    private final ResourceProvider resources;
    private final Camera mainCamera = new Camera();
    private PostChain postEffect;
    private final List<String> log = new ArrayList<>();

    public GameRenderer(ResourceProvider resources) { this.resources = resources; }

    public PostChain m_109149_() { return postEffect; }

    public void m_109086_() {
        if (postEffect != null) note("[render] post effect " + postEffect.m_110022_() + " shut down");
        postEffect = null;
    }

    private void m_109128_(ResourceLocation location) {
        if (postEffect != null) m_109086_();
        try {
            List<String> passes = new ArrayList<>();
            JsonObject json;
            try (InputStream in = resources.m_215595_(location)) {
                JsonElement e = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                json = e.getAsJsonObject();
            }
            if (json.has("passes")) for (JsonElement p : json.getAsJsonArray("passes")) {
                String program = p.getAsJsonObject().get("name").getAsString();
                int c = program.indexOf(':');
                ResourceLocation file = c < 0 ? new ResourceLocation("minecraft", "shaders/program/" + program + ".json")
                        : new ResourceLocation(program.substring(0, c), "shaders/program/" + program.substring(c + 1) + ".json");
                if (!"minecraft".equals(file.m_135827_())) // the game's own programs are not on this classpath
                    try (InputStream in = resources.m_215595_(file)) { in.readAllBytes(); }
                passes.add(program);
            }
            postEffect = new PostChain(location.toString(), passes);
            note("[render] post effect " + location + " loaded, passes " + passes);
        } catch (IOException | RuntimeException e) {
            postEffect = null;
            note("[render] Failed to load shader: " + location + " (" + e + ")");
        }
    }

    /** Host: the main camera, and what happened to post effects. */
    public Camera hostCamera() { return mainCamera; }
    public List<String> hostLog() { return log; }

    private void note(String line) {
        // the same failure repeats each time the mod retries; print it once, keep every line
        if (!log.contains(line)) System.out.println(line);
        log.add(line);
    }
}
