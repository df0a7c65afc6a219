/* Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager, written for this project from the mod's calls; not the real code. */
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** The resources of the loaded packs: here the classpath ("assets/<ns>/<path>" or "data/<ns>/<path>"). */
public interface ResourceManager extends ResourceProvider {
    /** Host: a manager reading "<root>/<namespace>/<path>" from the classpath (root "assets" or "data"). */
    static ResourceManager hostClasspath(String root) {
        return id -> {
            String name = root + "/" + id.m_135827_() + "/" + id.hostPath();
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            URL url = cl != null ? cl.getResource(name) : null;
            if (url == null) url = ResourceManager.class.getClassLoader().getResource(name);
            return Optional.ofNullable(url).map(Resource::new);
        };
    }
}
