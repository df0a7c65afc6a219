/* Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;

/**
 * Makes paths for a mob (through its PathFinder and node evaluator) and walks it along the current
 * path: each tick the mob is sent straight at the next node at speedModifier x its movement speed.
 * A path with no progress for 60 ticks is dropped.
 */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected NodeEvaluator f_26508_; // nodeEvaluator
    private final PathFinder pathFinder;
    @Nullable protected Path path;
    protected double speedModifier;
    private int tick, lastProgressTick;
    private double progressX, progressZ;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
        this.pathFinder = m_5532_((int) Math.floor(followRange() * 16.0));
    }

    protected abstract PathFinder m_5532_(int maxVisitedNodes); // createPathFinder

    private double followRange() {
        double range = mob.getAttributeValue(Attributes.f_22277_);
        return range > 0 ? range : 16.0;
    }

    @Nullable public Path m_7864_(BlockPos pos, int reach) { // createPath
        if (level == null || pos == null) return null;
        float range = (float) followRange();
        BlockPos at = mob.m_20183_();
        int r = (int) (range + 8);
        PathNavigationRegion region = new PathNavigationRegion(level, at.m_7918_(-r, -r, -r), at.m_7918_(r, r, r));
        return pathFinder.findPath(region, mob, pos, range, reach);
    }

    @Nullable public Path m_6570_(Entity entity, int reach) { return m_7864_(entity.m_20183_(), reach); } // createPath

    public boolean m_26519_(double x, double y, double z, double speed) { // moveTo
        return m_26536_(m_7864_(new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)), 1), speed);
    }

    public boolean m_5624_(Entity entity, double speed) { return m_26536_(m_6570_(entity, 1), speed); } // moveTo

    public boolean m_26536_(@Nullable Path path, double speed) { // moveTo
        if (path == null || path.m_77398_() == 0) { this.path = null; return false; }
        this.path = path;
        this.speedModifier = speed;
        skipReachedNodes();
        if (path.isDone()) { this.path = null; return false; }
        lastProgressTick = tick;
        progressX = mob.m_20185_(); progressZ = mob.m_20189_();
        return true;
    }

    @Nullable public Path m_26570_() { return path; } // getPath
    public boolean m_26571_() { return path == null || path.isDone(); } // isDone
    public void m_26573_() { path = null; } // stop

    /** Host: one tick of path following. */
    public void tick() {
        tick++;
        if (m_26571_()) return;
        skipReachedNodes();
        if (path.isDone()) return;
        // Minecraft checks progress every 100 ticks against a distance scaled by the mob's speed.
        // This stub instead drops the path after 60 ticks in which the mob moved 0.5 blocks or
        // less.
        if (Math.hypot(mob.m_20185_() - progressX, mob.m_20189_() - progressZ) > 0.5) {
            progressX = mob.m_20185_(); progressZ = mob.m_20189_(); lastProgressTick = tick;
        } else if (tick - lastProgressTick > 60) {
            m_26573_();
            return;
        }
        Node next = path.getNextNode();
        // Minecraft offsets the node by (int)(width + 1) × 0.5, so a mob 1.4 wide aims 1.0 into
        // the node. This stub always adds 0.5.
        mob.setWantedPosition(next.f_77271_ + 0.5, next.f_77272_, next.f_77273_ + 0.5, speedModifier);
    }

    private void skipReachedNodes() {
        double w = mob.m_20205_();
        double reach = w > 0.75 ? w / 2.0 : 0.75 - w / 2.0;
        while (!path.isDone()) {
            Node n = path.getNextNode();
            double dx = n.f_77271_ + 0.5 - mob.m_20185_(), dz = n.f_77273_ + 0.5 - mob.m_20189_();
            boolean last = path.getNextNodeIndex() == path.m_77398_() - 1;
            if (Math.sqrt(dx * dx + dz * dz) < (last ? Math.min(reach, 0.5) : reach) && Math.abs(n.f_77272_ - mob.m_20186_()) < 1.5) path.advance();
            else break;
        }
    }
}
