/* Stand-in for Minecraft's net.minecraft.world.level.pathfinder.NodeEvaluator, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;

/** Judges block positions for a path finder, looking at the world through a region prepared for one search. */
public abstract class NodeEvaluator {
    protected PathNavigationRegion level;
    protected Mob mob;
    protected boolean canPassDoors, canOpenDoors, canFloat;

    public void m_6028_(PathNavigationRegion region, Mob mob) { // prepare
        this.level = region;
        this.mob = mob;
    }

    /** Host: forget the region after a search. */
    public void done() { level = null; mob = null; }

    public void m_77351_(boolean canPassDoors) { this.canPassDoors = canPassDoors; } // setCanPassDoors
    public void setCanOpenDoors(boolean canOpenDoors) { this.canOpenDoors = canOpenDoors; }
    public void setCanFloat(boolean canFloat) { this.canFloat = canFloat; }

    /**
     * Host: the feet height at which the mob can stand in column (x, z), searched from fromY + up
     * down to fromY - down, or Integer.MIN_VALUE when there is none.
     */
    public abstract int standY(int x, int fromY, int z, int up, int down);
}
