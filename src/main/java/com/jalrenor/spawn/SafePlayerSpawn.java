/*
 * Moves a player who starts on or inside tree blocks to nearby standing ground. afterVanilla
 * detects the tree case and calls nearby, which tests columns in widening square rings through
 * ground until one passes. Every step returns null on failure, and a null from nearby leaves the
 * player in place.
 */
package com.jalrenor.spawn;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/** Moves players who spawn in a tree in the overworld onto safe ground nearby. */
public final class SafePlayerSpawn {
    private SafePlayerSpawn() {}

    private static boolean tree(BlockState s) {
        return s.m_204336_(BlockTags.f_13035_) || s.m_204336_(BlockTags.f_13106_)
                || s.m_60713_(Blocks.f_220833_) || s.m_60713_(Blocks.f_220834_);
    }

    private static boolean danger(BlockState s) {
        return s.m_60713_(Blocks.f_50083_) || s.m_60713_(Blocks.f_50084_) || s.m_60713_(Blocks.f_50128_)
                || s.m_60713_(Blocks.f_50450_) || s.m_60713_(Blocks.f_50683_) || s.m_60713_(Blocks.f_50684_)
                || s.m_60713_(Blocks.f_50685_) || s.m_60713_(Blocks.f_152499_);
    }

    /**
     * Returns the block just above the first surface found below the heightmap top, or null. The
     * scan covers at most 128 blocks and never goes below the level's minimum height, and one
     * failing surface ends the column rather than looking lower.
     */
    public static BlockPos ground(ServerLevel level, int x, int z) {
        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        int min = Math.max(level.m_141937_(), top - 128);
        if (!level.m_6857_().m_61937_(new BlockPos(x, top, z))) return null;
        for (int y = top - 1; y >= min; y--) {
            BlockPos floor = new BlockPos(x, y, z);
            BlockState ground = level.m_8055_(floor);
            // Skip air and tree blocks until the first real surface block
            if (ground.m_60795_() || tree(ground)) continue;
            if (!ground.m_60819_().m_76178_() || danger(ground)
                    || !ground.m_60783_(level, floor, Direction.UP)) return null;
            BlockPos feet = new BlockPos(x, y + 1, z);
            BlockPos head = new BlockPos(x, y + 2, z);
            BlockState feetState = level.m_8055_(feet);
            BlockState headState = level.m_8055_(head);
            if (!feetState.m_60819_().m_76178_() || !headState.m_60819_().m_76178_()
                    || danger(feetState) || danger(headState)) return null;
            // The box is 0.6 wide and 1.8 tall from the floor top, so for x 10 and y 64 it spans
            // 10.2 to 10.8 across and 65 to 66.8 up.
            if (!level.m_45772_(new AABB(x + 0.2, y + 1.0, z + 0.2,
                    x + 0.8, y + 2.8, z + 0.8))) return null;
            return feet;
        }
        return null;
    }

    public static BlockPos nearby(ServerLevel level, int x, int z) {
        BlockPos direct = ground(level, x, z);
        if (direct != null) return direct;
        // Each ring r walks the square's perimeter once: for r 1 the two rows give six cells and
        // the two columns add the two middle cells, eight in all.
        for (int r = 1; r <= 24; r++) {
            for (int dx = -r; dx <= r; dx++) {
                BlockPos hit = ground(level, x + dx, z - r);
                if (hit != null) return hit;
                hit = ground(level, x + dx, z + r);
                if (hit != null) return hit;
            }
            for (int dz = -r + 1; dz < r; dz++) {
                BlockPos hit = ground(level, x - r, z + dz);
                if (hit != null) return hit;
                hit = ground(level, x + r, z + dz);
                if (hit != null) return hit;
            }
        }
        // Beyond 24 blocks, search coarser rings out to 64 blocks.
        for (int r = 32; r <= 64; r += 8) {
            for (int d = -r; d <= r; d += 4) {
                for (int[] p : new int[][]{{x + d, z - r}, {x + d, z + r}, {x - r, z + d}, {x + r, z + d}}) {
                    BlockPos hit = ground(level, p[0], p[1]);
                    if (hit != null) return hit;
                }
            }
        }
        return null;
    }

    public static void afterVanilla(ServerPlayer player, ServerLevel level) {
        if (level.m_46472_() != Level.f_46428_) return;
        int x = (int) Math.floor(player.m_20185_());
        int feetY = (int) Math.floor(player.m_20186_());
        int z = (int) Math.floor(player.m_20189_());
        boolean inTree = false;
        // Up to three blocks below the feet are checked, and the first block that is neither air
        // nor a tree ends the search, so a tree under solid ground is ignored.
        for (int dy = 1; dy <= 3 && !inTree; dy++) {
            BlockState s = level.m_8055_(new BlockPos(x, feetY - dy, z));
            if (tree(s)) inTree = true;
            else if (!s.m_60795_()) break;
        }
        // The blocks at feet and head height also count, for a player standing inside tree blocks.
        for (int dy = 0; dy <= 1 && !inTree; dy++) {
            if (tree(level.m_8055_(new BlockPos(x, feetY + dy, z)))) inTree = true;
        }
        if (!inTree) return;
        BlockPos safe = nearby(level, x, z);
        // The target is the centre of the returned block's column, at that block's height.
        if (safe != null) player.m_7678_(safe.m_123341_() + 0.5, safe.m_123342_(),
                safe.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
        else System.err.println("[jalrenor] No safe ground within 64 blocks of tree spawn; original position retained rather than placing player in water or solid blocks.");
    }
}
