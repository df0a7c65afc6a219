/* Stand-in for Minecraft's net.minecraft.world.item.context.UseOnContext, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Using an item on a block face: who, where, which face, which stack. */
public class UseOnContext {
    private final Level level;
    @Nullable private final Player player;
    private final ItemStack stack;
    private final BlockPos clickedPos;
    private final Direction clickedFace;

    /** Host constructor. */
    public UseOnContext(Level level, @Nullable Player player, ItemStack stack, BlockPos clickedPos, Direction clickedFace) {
        this.level = level;
        this.player = player;
        this.stack = stack;
        this.clickedPos = clickedPos;
        this.clickedFace = clickedFace;
    }

    public Level m_43725_() { return level; } // getLevel
    @Nullable public Player m_43723_() { return player; } // getPlayer
    public BlockPos m_8083_() { return clickedPos; } // getClickedPos
    public Direction m_43719_() { return clickedFace; } // getClickedFace
    public ItemStack m_43722_() { return stack; } // getItemInHand
}
