/* Stand-in for Minecraft's net.minecraft.world.item.BlockItem, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** An item that places its block: in the clicked block when that can be replaced, otherwise against the clicked face. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }

    @Override
    public InteractionResult m_6225_(UseOnContext context) { // useOn
        Level level = context.m_43725_();
        BlockPos clicked = context.m_8083_();
        BlockPos pos = level.m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(context.m_43719_());
        if (!level.m_8055_(pos).m_247087_()) return InteractionResult.FAIL;
        if (!level.m_45772_(new net.minecraft.world.phys.AABB(pos))) return InteractionResult.FAIL;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(level instanceof ServerLevel server) || !server.m_7731_(pos, block.m_49966_(), 11)) return InteractionResult.FAIL;
        Player player = context.m_43723_();
        if (player == null || !player.m_150110_().f_35937_) context.m_43722_().m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
