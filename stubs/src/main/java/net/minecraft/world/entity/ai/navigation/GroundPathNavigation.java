/* Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.GroundPathNavigation, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

/** Navigation on foot, with a walking node evaluator. */
public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected PathFinder m_5532_(int maxVisitedNodes) { // createPathFinder
        f_26508_ = new WalkNodeEvaluator();
        f_26508_.m_77351_(true);
        return new PathFinder(f_26508_, maxVisitedNodes);
    }

    public void m_26477_(boolean canOpenDoors) { f_26508_.setCanOpenDoors(canOpenDoors); } // setCanOpenDoors

    /** Host: whether the mob may path through water, floating. */
    public void setCanFloat(boolean canFloat) { f_26508_.setCanFloat(canFloat); }
}
