/* Stand-in for the glTF API's me.danialisntcool.gltfapi.api.client.GltfModelHandle, written for this project from the mod's calls; not the real code. */
package me.danialisntcool.gltfapi.api.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** A model asked for by location. Loads assets/<ns>/<path> from the classpath: a binary glTF (.glb)
 *  header and its JSON chunk, from which the animation names are kept. */
public final class GltfModelHandle {
    private final ResourceLocation location;
    private final String failure;
    private final List<String> animations = new ArrayList<>();

    GltfModelHandle(ResourceLocation location) {
        this.location = location;
        String s = location.toString();
        String file = "assets/" + location.m_135827_() + "/" + s.substring(s.indexOf(':') + 1);
        String why = null;
        try (InputStream in = GltfModelHandle.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) why = "missing resource " + file;
            else {
                ByteBuffer b = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
                if (b.remaining() < 20 || b.getInt(0) != 0x46546C67) why = file + " is not a binary glTF (.glb) file";
                else {
                    int jsonLength = b.getInt(12);
                    if (b.getInt(16) != 0x4E4F534A || 20 + jsonLength > b.limit()) why = file + " has no JSON chunk";
                    else {
                        JsonObject json = JsonParser.parseString(new String(b.array(), 20, jsonLength, StandardCharsets.UTF_8)).getAsJsonObject();
                        if (json.has("animations")) for (JsonElement a : json.getAsJsonArray("animations")) {
                            JsonObject o = a.getAsJsonObject();
                            animations.add(o.has("name") ? o.get("name").getAsString() : "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            why = "cannot read " + file + ": " + e;
        }
        this.failure = why;
    }

    /** Why the model could not load, or empty when it loaded. */
    public Optional<String> loadFailure() { return Optional.ofNullable(failure); }

    /** Host: the model's location and animation names. */
    public ResourceLocation hostLocation() { return location; }
    public List<String> hostAnimations() { return Collections.unmodifiableList(animations); }
    @Override public String toString() { return "GltfModel[" + location + "]"; }
}
