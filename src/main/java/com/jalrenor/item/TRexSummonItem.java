/*
 * Handles using the item on a block, on the server: it picks a spawn position at or beside the
 * clicked block, tests the T-Rex entity type's box there, and looks for an egg spot on a ring
 * around that position. Only then does it create the rex, place the egg block and link the two.
 * Both room checks run before anything is created, so a failed check leaves the world and the
 * stack untouched. findEggSpot only reads the level and returns a position or null.
 */
package com.jalrenor.item;

import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModBlocks;
import com.jalrenor.registry.ModEntities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Right-click a block face to spawn a T-Rex together with an egg. */
public class TRexSummonItem extends Item {
    public TRexSummonItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // Off the server level the method returns SUCCESS without spawning anything, so all checks
        // and changes happen only on the server level.
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;

        Player player = ctx.m_43723_();
        BlockPos clicked = ctx.m_8083_();
        BlockState clickedState = level.m_8055_(clicked);

        // When the clicked block's m_60812_ result satisfies m_83281_, the rex goes into the
        // clicked block itself; otherwise it goes one step away, using m_121945_ with the
        // context's m_43719_ value.
        BlockPos spawnPos = clickedState.m_60812_(level, clicked).m_83281_()
                ? clicked
                : clicked.m_121945_(ctx.m_43719_());

        // The 0.5 offsets centre the box on the block in x and z, while y stays at the block's
        // lower face.
        double x = spawnPos.m_123341_() + 0.5;
        double y = spawnPos.m_123342_();
        double z = spawnPos.m_123343_() + 0.5;

        AABB rexBox = ModEntities.TREX.get().m_20585_(x, y, z);
        // Both failures send the same message key to the player, if there is one, and return FAIL
        // before anything is created.
        if (!level.m_45772_(rexBox)) {
            if (player != null) {
                player.m_5661_(Component.m_237115_("message.jalrenor.no_room"), true);
            }
            return InteractionResult.FAIL;
        }

        // Find a spot for the paired egg first; without one, nothing spawns.
        BlockPos eggPos = findEggSpot(serverLevel, spawnPos, rexBox);
        if (eggPos == null) {
            if (player != null) {
                player.m_5661_(Component.m_237115_("message.jalrenor.no_room"), true);
            }
            return InteractionResult.FAIL;
        }

        TRexEntity rex = ModEntities.TREX.get().m_20592_(serverLevel, ctx.m_43722_(),
                player, spawnPos, MobSpawnType.SPAWN_EGG, false, false);
        // A null rex returns FAIL before the egg is placed, so no unlinked egg is left behind.
        if (rex == null) return InteractionResult.FAIL;

        // Place the egg and link the newborn to it.
        serverLevel.m_7731_(eggPos, ModBlocks.TREX_EGG.get().m_49966_(), 3);
        rex.setEggPos(eggPos);

        // With a player, the rex takes the player's yaw plus 180, so 30 becomes 210; without one
        // it keeps its own yaw. The same value goes into three fields so they agree.
        float yaw = player != null ? player.m_146908_() + 180f : rex.m_146908_();
        rex.m_146922_(yaw);
        rex.f_20883_ = yaw;
        rex.f_20885_ = yaw;

        serverLevel.m_5594_(null, spawnPos, SoundEvents.f_12363_, SoundSource.NEUTRAL, 2.0f, 0.6f);

        // When there is no player, one item is still taken from the stack.
        if (player == null || !player.m_150110_().f_35937_) {
            ctx.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Picks a random replaceable, fluid-free spot on solid ground 3–5 blocks
     * around the spawn position and outside the rex's box. Returns null if
     * there is none.
     */
    @javax.annotation.Nullable
    private static BlockPos findEggSpot(ServerLevel level, BlockPos center, AABB rexBox) {
        List<BlockPos> candidates = new ArrayList<>();
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                int d2 = dx * dx + dz * dz;
                // Keeps a ring by squared distance: (3,0) gives 9 and (3,4) gives 25, both kept,
                // while (2,2) gives 8 and (4,4) gives 32, both skipped.
                if (d2 < 9 || d2 > 25) continue; // ring 3–5
                // Scans from two above down to two below, so each column yields at most its
                // highest position that passes.
                for (int dy = 2; dy >= -2; dy--) {
                    BlockPos p = center.m_7918_(dx, dy, dz);
                    if (!level.m_8055_(p).m_247087_()) continue;
                    if (!level.m_6425_(p).m_76178_()) continue;
                    if (!level.m_8055_(p.m_7495_()).m_60783_(level, p.m_7495_(), Direction.UP)) continue;
                    if (rexBox.m_82381_(new AABB(p))) continue;
                    candidates.add(p);
                    break; // one candidate per column
                }
            }
        }
        if (candidates.isEmpty()) return null;
        // Shuffling with a seed drawn from the level's random source, then taking the first entry,
        // picks one candidate at random.
        Collections.shuffle(candidates, new Random(level.m_213780_().m_188505_()));
        return candidates.get(0);
    }
}
