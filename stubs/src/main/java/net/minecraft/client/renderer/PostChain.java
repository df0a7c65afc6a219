/* Stand-in for Minecraft's net.minecraft.client.renderer.PostChain, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.renderer;

import java.util.List;

/** A loaded post-processing effect: its name (the json location) and the program of each pass. */
public class PostChain {
    private final String name;
    private final List<String> passes;

    public PostChain(String name, List<String> passes) { this.name = name; this.passes = List.copyOf(passes); }

    public String m_110022_() { return name; }

    /** Host: program names of the passes, in order. */
    public List<String> hostPasses() { return passes; }
    @Override public String toString() { return "PostChain[" + name + " " + passes + "]"; }
}
