/* Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

/** A shape made of boxes (a block's collision shape, in block-local or world coordinates). */
public class VoxelShape {
    private final List<AABB> boxes;

    /** Host: a shape from boxes; build through Shapes. */
    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean m_83281_() { return boxes.isEmpty(); } // isEmpty
    public List<AABB> m_83299_() { return boxes; }        // toAabbs

    /** Host: the same shape moved by the offset (e.g. from block-local to world coordinates). */
    public VoxelShape hostMove(double dx, double dy, double dz) {
        if (boxes.isEmpty()) return this;
        return new VoxelShape(boxes.stream().map(b -> b.m_82386_(dx, dy, dz)).toList());
    }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
