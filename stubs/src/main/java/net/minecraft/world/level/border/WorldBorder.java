/* Stand-in for Minecraft's net.minecraft.world.level.border.WorldBorder, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** A square border around a center; the level also treats chunks outside it as not loaded. */
public class WorldBorder {
    private double centerX, centerZ, size = 5.9999968E7;

    public boolean m_61937_(BlockPos pos) { // isWithinBounds
        return hostContains(pos.m_123341_(), pos.m_123343_());
    }

    /** Host: true when the block column (x, z) lies inside the border. */
    public boolean hostContains(int x, int z) {
        double h = size / 2;
        return x + 1 > centerX - h && x < centerX + h && z + 1 > centerZ - h && z < centerZ + h;
    }

    public void hostSetCenter(double x, double z) { centerX = x; centerZ = z; }
    public void hostSetSize(double size) { this.size = size; }
}
