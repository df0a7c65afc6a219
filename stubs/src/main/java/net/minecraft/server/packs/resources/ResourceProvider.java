/* Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceProvider, written for this project from the mod's calls; not the real code. */
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** Finds resources by id. */
@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> m_213713_(ResourceLocation id); // getResource

    default Resource m_215593_(ResourceLocation id) throws FileNotFoundException { // getResourceOrThrow
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    default InputStream m_215595_(ResourceLocation id) throws IOException { return m_215593_(id).m_215507_(); } // open
}
