/* Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/**
 * A core shader program, loaded without a GPU: reads assets/<ns>/shaders/core/<name>.json through the
 * resource provider and checks that the vertex and fragment sources it names exist. A missing or broken
 * file throws IOException, as loading the real shader does.
 */
public class ShaderInstance {
    private final String name;
    private final VertexFormat format;
    private final JsonObject json;

    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this.name = location.toString();
        this.format = format;
        String ns = location.m_135827_(), path = name.substring(name.indexOf(':') + 1);
        ResourceLocation file = new ResourceLocation(ns, "shaders/core/" + path + ".json");
        try (InputStream in = provider.m_215595_(file)) {
            JsonElement e = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) throw new IOException("shader " + file + " is not a JSON object");
            json = e.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Failed to parse shader " + file + ": " + e.getMessage(), e);
        }
        program(provider, "vertex", ".vsh");
        program(provider, "fragment", ".fsh");
    }

    private void program(ResourceProvider provider, String key, String ext) throws IOException {
        if (!json.has(key)) throw new IOException("shader " + name + " names no " + key + " program");
        String ref = json.get(key).getAsString();
        int c = ref.indexOf(':');
        ResourceLocation file = c < 0 ? new ResourceLocation("minecraft", "shaders/core/" + ref + ext)
                : new ResourceLocation(ref.substring(0, c), "shaders/core/" + ref.substring(c + 1) + ext);
        try (InputStream in = provider.m_215595_(file)) { in.readAllBytes(); }
    }

    /** Host: the shader's name, vertex format and json definition. */
    public String hostName() { return name; }
    public VertexFormat hostFormat() { return format; }
    public JsonObject hostJson() { return json; }
    @Override public String toString() { return "ShaderInstance[" + name + "]"; }
}
