/* Stand-in for Minecraft's net.minecraft.world.phys.shapes.Shapes, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    public static VoxelShape m_83040_() { return EMPTY; } // empty

    /** Host: the full unit cube. */
    public static VoxelShape hostFullBlock() { return BLOCK; }

    /** Host: a shape made of the given boxes. */
    public static VoxelShape hostOf(AABB... boxes) { return boxes.length == 0 ? EMPTY : new VoxelShape(List.of(boxes)); }
}
