/* Stand-in for Blaze3D's com.mojang.blaze3d.vertex.VertexFormat, written for this project from the mod's calls; not the real code. */
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) { this.name = name; this.elements = List.copyOf(elements); }

    /** Host: element names in order. */
    public List<String> hostElements() { return elements; }
    @Override public String toString() { return name + elements; }

    public enum Mode {
        QUADS(4);
        public final int primitiveLength;
        Mode(int primitiveLength) { this.primitiveLength = primitiveLength; }
    }
}
