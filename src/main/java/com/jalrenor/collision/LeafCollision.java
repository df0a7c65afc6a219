/*
 * Gives a TRexEntity an empty collision shape, Shapes.m_83040_(), for blocks matching
 * BlockTags.f_13035_. Every other collision shape passes through unchanged.
 */
package com.jalrenor.collision;

import com.jalrenor.entity.TRexEntity;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class LeafCollision {

    public static VoxelShape filter(VoxelShape base, BlockBehaviour.BlockStateBase state, CollisionContext ctx) {
        // A context that is not an EntityCollisionContext, or whose m_193113_() is not a
        // TRexEntity, gets base back untouched.
        if (!(ctx instanceof EntityCollisionContext entityCtx)
                || !(entityCtx.m_193113_() instanceof TRexEntity)) {
            return base;
        }
        // Leaves have no collision for the T-Rex; other blocks keep their shape.
        return state.m_204336_(BlockTags.f_13035_) ? Shapes.m_83040_() : base;
    }

    private LeafCollision() {}
}
