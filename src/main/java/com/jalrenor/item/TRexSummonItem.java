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
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;

        Player player = ctx.getPlayer();
        BlockPos clicked = ctx.getClickedPos();
        BlockState clickedState = level.getBlockState(clicked);

        BlockPos spawnPos = clickedState.getCollisionShape(level, clicked).isEmpty()
                ? clicked
                : clicked.relative(ctx.getClickedFace());

        double x = spawnPos.getX() + 0.5;
        double y = spawnPos.getY();
        double z = spawnPos.getZ() + 0.5;

        AABB rexBox = ModEntities.TREX.get().getAABB(x, y, z);
        if (!level.noCollision(rexBox)) {
            if (player != null) {
                player.displayClientMessage(Component.translatable("message.jalrenor.no_room"), true);
            }
            return InteractionResult.FAIL;
        }

        // Find a spot for the paired egg first; without one, nothing spawns.
        BlockPos eggPos = findEggSpot(serverLevel, spawnPos, rexBox);
        if (eggPos == null) {
            if (player != null) {
                player.displayClientMessage(Component.translatable("message.jalrenor.no_room"), true);
            }
            return InteractionResult.FAIL;
        }

        TRexEntity rex = ModEntities.TREX.get().spawn(serverLevel, ctx.getItemInHand(),
                player, spawnPos, MobSpawnType.SPAWN_EGG, false, false);
        if (rex == null) return InteractionResult.FAIL;

        // Place the egg and link the newborn to it.
        serverLevel.setBlock(eggPos, ModBlocks.TREX_EGG.get().defaultBlockState(), 3);
        rex.setEggPos(eggPos);

        float yaw = player != null ? player.getYRot() + 180f : rex.getYRot();
        rex.setYRot(yaw);
        rex.yBodyRot = yaw;
        rex.yHeadRot = yaw;

        serverLevel.playSound(null, spawnPos, SoundEvents.RAVAGER_ROAR, SoundSource.NEUTRAL, 2.0f, 0.6f);

        if (player == null || !player.getAbilities().instabuild) {
            ctx.getItemInHand().shrink(1);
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
                if (d2 < 9 || d2 > 25) continue; // ring 3–5
                for (int dy = 2; dy >= -2; dy--) {
                    BlockPos p = center.offset(dx, dy, dz);
                    if (!level.getBlockState(p).canBeReplaced()) continue;
                    if (!level.getFluidState(p).isEmpty()) continue;
                    if (!level.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP)) continue;
                    if (rexBox.intersects(new AABB(p))) continue;
                    candidates.add(p);
                    break; // one candidate per column
                }
            }
        }
        if (candidates.isEmpty()) return null;
        Collections.shuffle(candidates, new Random(level.getRandom().nextLong()));
        return candidates.get(0);
    }
}
