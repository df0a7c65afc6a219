/*
 * Every fourth tick, breaks blocks in a box three deep and three lanes wide in front of a moving
 * adult T-Rex, as long as mob griefing is on. Each position goes through smash, which first asks
 * RexShelter.slow whether a siege claims it. It then applies breakable, which combines the name
 * test in allowed with the physical limits in physicallyBreakable. Logs start a bounded flood fill that
 * fells the tree, and RexShelter reuses breakable and allowed for its own checks.
 */
package com.jalrenor;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A moving adult T-Rex smashes the allowed blocks in front of it, as long as mob griefing
 * is on. Striking a log fells the tree above it.
 */
@Mod.EventBusSubscriber(modid = JalreNor.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RexSmash {

    static final String TREX = "com.jalrenor.entity.TRexEntity";
    static final float MAX_HARDNESS = 5.0f;
    static final int MAX_TREE_LOGS = 160;

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        try {
            LivingEntity le = event.getEntity();
            if ((le.f_19797_ % 4) != 0) return;
            Level level = le.m_9236_();
            if (level.f_46443_) return;
            if (!TREX.equals(le.getClass().getName())) return;
            // Babies and dead rexes smash nothing.
            if (le.m_6162_() || !le.m_6084_()) return;
            // Respect the mobGriefing gamerule.
            if (!level.m_46469_().m_46207_(GameRules.f_46132_)) return;

            // Only while moving horizontally.
            Vec3 vel = le.m_20184_();
            if (vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_ < 1.0E-4) return;

            double yaw = Math.toRadians(le.m_146908_());
            // Forward is (-sin yaw, cos yaw), and (sx, sz) is that vector turned 90 degrees. At
            // yaw 0, forward is +z and the side axis is -x.
            double fx = -Math.sin(yaw), fz = Math.cos(yaw);
            double sx = -fz, sz = fx;
            double half = le.m_20205_() / 2.0;
            // At y 64.0 the scan starts at row 64; at y 64.5 it starts at row 65. From there, tall
            // = ceil(height) rows are scanned upward.
            int floorY = (int) Math.ceil(le.m_20186_() - 0.01);
            int tall = (int) Math.ceil(le.m_20206_());

            // Three lanes across the body, three blocks deep, full height.
            double[] lanes = {-half + 0.3, 0.0, half - 0.3};
            for (int depth = 0; depth < 3; depth++) {
                // For half 2.0, the lanes sit at -1.7, 0 and 1.7 and the rows at 2.4, 3.4 and 4.4
                // blocks ahead of the centre, giving 9 times tall positions per pass.
                double ahead = half + 0.4 + depth;
                for (double lane : lanes) {
                    int x = (int) Math.floor(le.m_20185_() + fx * ahead + sx * lane);
                    int z = (int) Math.floor(le.m_20189_() + fz * ahead + sz * lane);
                    for (int y = 0; y < tall; y++) {
                        smash(level, le, new BlockPos(x, floorY + y, z));
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /** Not air, no fluid, no block entity, and hardness between 0 and MAX_HARDNESS. */
    static boolean physicallyBreakable(Level level, BlockPos pos, BlockState state) {
        if (state.m_60795_() || !state.m_60819_().m_76178_()) return false;
        if (state.m_155947_()) return false;
        // Negative hardness means unbreakable.
        float hardness = state.m_60800_(level, pos);
        return hardness >= 0.0f && hardness <= MAX_HARDNESS;
    }

    static void smash(Level level, LivingEntity le, BlockPos pos) {
        // A siege is breaking the shelter slowly instead.
        if (RexShelter.slow(le, pos)) return;
        BlockState state = level.m_8055_(pos);
        if (!breakable(level, pos, state)) return;
        // Logs bring the whole tree down.
        if (state.m_204336_(BlockTags.f_13106_)) {
            fell(level, le, pos);
        } else {
            // The boolean is true only for hardness of at least 0.5, while fell always passes
            // true.
            level.m_46953_(pos, state.m_60800_(level, pos) >= 0.5f, le);
        }
    }

    static boolean breakable(Level level, BlockPos pos, BlockState state) {
        return allowed(state) & physicallyBreakable(level, pos, state);
    }

    /** Breaks connected logs at or above the struck one, up to MAX_TREE_LOGS. */
    static void fell(Level level, LivingEntity le, BlockPos start) {
        int floorY = start.m_123342_();
        HashSet<Long> seen = new HashSet<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{start.m_123341_(), start.m_123342_(), start.m_123343_()});
        seen.add(key(start.m_123341_(), start.m_123342_(), start.m_123343_()));
        int count = 0;
        // Breadth-first over all 26 neighbours. Positions that are not logs are dequeued but
        // neither broken, counted nor expanded, and seen keeps any position from being queued
        // twice.
        while (!queue.isEmpty() && count < MAX_TREE_LOGS) {
            int[] p = queue.poll();
            if (!level.m_8055_(new BlockPos(p[0], p[1], p[2])).m_204336_(BlockTags.f_13106_)) continue;
            level.m_46953_(new BlockPos(p[0], p[1], p[2]), true, le);
            count++;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        int x = p[0] + dx, y = p[1] + dy, z = p[2] + dz;
                        // Nothing below the struck log is followed, so connected logs lower down
                        // stay.
                        if (y < floorY) continue;
                        if (seen.add(key(x, y, z))) queue.add(new int[]{x, y, z});
                    }
                }
            }
        }
    }

    static long key(int x, int y, int z) {
        // Packs x and z into 26 bits each and y into the low 12 bits. For example, key(1, 2, 3) is
        // 1<<38 | 3<<12 | 2 = 274877919234, and y = -1 keeps its low bits as 4095.
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    /**
     * Whether the block's registry name, as printed in the state's toString, matches one of
     * the building-block patterns.
     */
    static boolean allowed(BlockState state) {
        // The pattern is compiled on every call. A matched word may be followed only by lowercase
        // letters or underscores up to a closing brace, so text ending in stone_bricks} matches
        // through brick, while stone} matches nothing.
        return Pattern.compile("(_log|_wood|_hyphae|_stem|leaves|roots|planks|brick|cobblestone|_wall"
                + "|glass|_pane|concrete|_wool|door|fence|stairs|slab|bars|quartz|purpur|polished_"
                + "|smooth_|cut_|chiseled_)[a-z_]*\\}").matcher(String.valueOf(state)).find();
    }
}
