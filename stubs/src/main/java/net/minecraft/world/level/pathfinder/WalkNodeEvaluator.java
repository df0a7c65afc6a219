/* Stand-in for Minecraft's net.minecraft.world.level.pathfinder.WalkNodeEvaluator, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Walking: a position is usable when the block below blocks motion and the mob's height above it is clear (or it is water the mob can float in). */
public class WalkNodeEvaluator extends NodeEvaluator {
    public WalkNodeEvaluator() {}

    @Override
    public int standY(int x, int fromY, int z, int up, int down) {
        for (int y = fromY + up; y >= fromY - down; y--) if (canStand(x, y, z)) return y;
        return Integer.MIN_VALUE;
    }

    private boolean canStand(int x, int y, int z) {
        int height = Math.max(1, (int) Math.ceil(mob.m_20206_()));
        for (int i = 0; i < height; i++) if (blocks(new BlockPos(x, y + i, z))) return false;
        BlockPos below = new BlockPos(x, y - 1, z);
        return blocks(below) || canFloat && !level.m_6425_(new BlockPos(x, y, z)).m_76178_();
    }

    private boolean blocks(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_280555_();
    }
}
