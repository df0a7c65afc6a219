/* Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.world.level.block.Block;

/** One state of a block; states are made and shared by their Block (compare with ==). */
public class BlockState extends BlockBehaviour.BlockStateBase {
    /** Host: made by Block.hostState / Block's default state. */
    public BlockState(Block block, Map<String, String> values) { super(block, values); }
}
