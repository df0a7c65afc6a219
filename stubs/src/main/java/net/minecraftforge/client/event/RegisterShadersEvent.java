/* Stand-in for Forge's net.minecraftforge.client.event.RegisterShadersEvent, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus (client) when shaders (re)load; a registered shader is handed to its callback. */
public class RegisterShadersEvent extends Event {
    private static final List<ShaderInstance> LOADED = new ArrayList<>();
    private final ResourceProvider resourceProvider;

    public RegisterShadersEvent(ResourceProvider resourceProvider) { this.resourceProvider = resourceProvider; }

    public ResourceProvider getResourceProvider() { return resourceProvider; }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        LOADED.add(shader);
        System.out.println("[render] shader " + shader.hostName() + " registered");
        onLoaded.accept(shader);
    }

    /** Host: forget every registered shader (before loading the mod again). */
    public static void hostClear() { LOADED.clear(); }

    /** Host: every shader registered so far. */
    public static List<ShaderInstance> hostShaders() { return Collections.unmodifiableList(LOADED); }
}
