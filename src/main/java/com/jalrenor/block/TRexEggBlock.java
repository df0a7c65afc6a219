/*
 * The egg the summon item lays beside a new rex. Like the game's eggs it hatches on random ticks:
 * after a while the block is removed and a baby T-Rex stands in its place. An adult tied to the
 * egg (TRexEntity.setEggPos) is released once the block is gone.
 */
package com.jalrenor.block;

import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class TRexEggBlock extends Block {
    // One random tick in HATCH_CHANCE hatches the egg.
    private static final int HATCH_CHANCE = 8;

    public TRexEggBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(0.5F).m_60977_().m_60955_());
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.m_188503_(HATCH_CHANCE) != 0) return;
        TRexEntity baby = ModEntities.TREX.get().m_20615_(level);
        if (baby == null) return;
        level.m_7471_(pos, false);
        baby.setBabyRex(true);
        baby.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                random.m_188501_() * 360.0F, 0.0F);
        level.m_7967_(baby);
    }
}
