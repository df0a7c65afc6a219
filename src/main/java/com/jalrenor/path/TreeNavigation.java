/*
 * Makes a mob's ground pathfinding treat tree blocks as empty space, without changing the world.
 * The PathFinder is built around a TreeEvaluator, and each time that evaluator is prepared it
 * wraps the region in a TreeRegion, whose block reads pass through treeAir.
 */
package com.jalrenor.path;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

/**
 * 把「树」方块在寻路代价计算时当作空气，只影响路径代价，不改世界。
 */
public final class TreeNavigation extends GroundPathNavigation {

    public TreeNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected PathFinder m_5532_(int maxVisitedNodes) {
        // Also stored in the inherited evaluator field, so the navigation and the new PathFinder
        // share this one TreeEvaluator.
        this.f_26508_ = new TreeEvaluator();
        ((TreeEvaluator) this.f_26508_).m_77351_(true);
        return new PathFinder(this.f_26508_, maxVisitedNodes);
    }

    /** 可视为树的方块：原木、树叶及另外两种方块 */
    public static boolean isTree(BlockState state) {
        return state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13035_)
                || state.m_60713_(Blocks.f_220833_) || state.m_60713_(Blocks.f_220834_);
    }

    /** 在寻路视角下把树方块当作空气 */
    public static BlockState treeAir(BlockState state) {
        return isTree(state) ? Blocks.f_50016_.m_49966_() : state;
    }

    /**
     * Custom WalkNodeEvaluator that treats tree blocks as air.
     */
    public static final class TreeEvaluator extends WalkNodeEvaluator {

        @Override
        public void m_6028_(PathNavigationRegion region, Mob mob) {
            // The wrapper is handed to the parent, so every block read the evaluator makes during
            // this search is filtered.
            super.m_6028_(new TreeRegion(region, mob), mob);
        }
    }

    /** Wraps the original PathNavigationRegion, replacing tree blocks with air at getBlockState. */
    public static final class TreeRegion extends PathNavigationRegion {
        private final PathNavigationRegion original;

        public TreeRegion(PathNavigationRegion original, Mob mob) {
            // The parent region spans only the mob's own position; the overridden reads below go
            // to original instead.
            super(mob.m_9236_(), mob.m_20183_(), mob.m_20183_());
            this.original = original;
        }

        @Override
        public BlockState m_8055_(BlockPos pos) {
            return TreeNavigation.treeAir(this.original.m_8055_(pos));
        }

        @Override
        public FluidState m_6425_(BlockPos pos) {
            // Fluids are not filtered, so a tree block holding a fluid still reports it even
            // though its block reads as air.
            return this.original.m_6425_(pos);
        }

        @Override
        public BlockGetter m_7925_(int chunkX, int chunkZ) {
            BlockGetter chunk = this.original.m_7925_(chunkX, chunkZ);
            // Returns this wrapper instead of the chunk, so chunk-level block reads are filtered
            // too; null stays null.
            return chunk == null ? null : this;
        }
    }
}
