/* Stand-in for Minecraft's net.minecraft.server.packs.resources.Resource, written for this project from the mod's calls; not the real code. */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** One file of a resource or data pack (here: a classpath entry). */
public class Resource {
    private final URL url;

    /** Host: the resource at this classpath URL. */
    public Resource(URL url) { this.url = url; }

    public InputStream m_215507_() throws IOException { return url.openStream(); } // open

    public URL hostUrl() { return url; }
}
