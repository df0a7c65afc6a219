/* Stand-in for Minecraft's net.minecraft.world.level.pathfinder.PathFinder, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;

/**
 * Finds a path on a straight line toward the target: one node per column crossed, each at a
 * height the evaluator accepts within a step up or a short drop of the last; the path stops
 * (partial) where no column fits or at maxRange.
 */
public class PathFinder {
    private final NodeEvaluator nodeEvaluator;
    private final int maxVisitedNodes;

    public PathFinder(NodeEvaluator nodeEvaluator, int maxVisitedNodes) {
        this.nodeEvaluator = nodeEvaluator;
        this.maxVisitedNodes = maxVisitedNodes;
    }

    public NodeEvaluator nodeEvaluator() { return nodeEvaluator; }

    /** Host: a path from the mob toward target, ending within reach (Manhattan distance) to count as reaching it. */
    @Nullable
    public Path findPath(PathNavigationRegion region, Mob mob, BlockPos target, float maxRange, int reach) {
        nodeEvaluator.m_6028_(region, mob);
        try {
            BlockPos start = mob.m_20183_();
            int stepUp = Math.max(1, (int) Math.ceil(mob.maxUpStep()));
            int y = nodeEvaluator.standY(start.m_123341_(), start.m_123342_(), start.m_123343_(), 1, 3);
            if (y == Integer.MIN_VALUE) y = start.m_123342_();
            List<Node> nodes = new ArrayList<>();
            nodes.add(new Node(start.m_123341_(), y, start.m_123343_()));
            double sx = mob.m_20185_(), sz = mob.m_20189_();
            double tx = target.m_123341_() + 0.5, tz = target.m_123343_() + 0.5;
            double dist = Math.sqrt((tx - sx) * (tx - sx) + (tz - sz) * (tz - sz));
            int steps = (int) Math.ceil(Math.min(dist, maxRange) * 2.0);
            steps = Math.min(steps, Math.max(1, maxVisitedNodes));
            for (int i = 1; i <= steps; i++) {
                double f = Math.min(i * 0.5, dist) / Math.max(dist, 1.0E-6);
                int x = (int) Math.floor(sx + (tx - sx) * f), z = (int) Math.floor(sz + (tz - sz) * f);
                Node last = nodes.get(nodes.size() - 1);
                if (x == last.f_77271_ && z == last.f_77273_) continue;
                if (x != last.f_77271_ && z != last.f_77273_) { // no diagonal squeeze: go through a side column first
                    int side = nodeEvaluator.standY(x, last.f_77272_, last.f_77273_, stepUp, 3);
                    if (side == Integer.MIN_VALUE) side = nodeEvaluator.standY(last.f_77271_, last.f_77272_, z, stepUp, 3);
                    if (side == Integer.MIN_VALUE) break;
                }
                int ny = nodeEvaluator.standY(x, last.f_77272_, z, stepUp, 3);
                if (ny == Integer.MIN_VALUE) break;
                nodes.add(new Node(x, ny, z));
            }
            Node end = nodes.get(nodes.size() - 1);
            int manhattan = Math.abs(end.f_77271_ - target.m_123341_()) + Math.abs(end.f_77273_ - target.m_123343_())
                    + Math.max(0, Math.abs(end.f_77272_ - target.m_123342_()) - 1);
            return new Path(nodes, target, manhattan <= reach);
        } finally {
            nodeEvaluator.done();
        }
    }
}
