/* Stand-in for Minecraft's net.minecraft.world.level.block.LeavesBlock, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class LeavesBlock extends Block {
    public LeavesBlock(BlockBehaviour.Properties properties) { super(properties); }
}
