/* Stand-in for Blaze3D's com.mojang.blaze3d.vertex.DefaultVertexFormat, written for this project from the mod's calls; not the real code. */
package com.mojang.blaze3d.vertex;

import java.util.List;

public class DefaultVertexFormat {
    /** NEW_ENTITY: position, color, texture uv, overlay uv, lightmap uv, normal. */
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY",
            List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
}
