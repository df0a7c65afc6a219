/* Stand-in for Minecraft's net.minecraft.world.level.block.Block, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    private final BlockState defaultState;
    private final Map<Map<String, String>, BlockState> states = new HashMap<>();
    private final Set<TagKey<Block>> tags = new HashSet<>();

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this, Map.of());
        states.put(Map.of(), defaultState);
    }

    public BlockState m_49966_() { return defaultState; } // defaultBlockState

    /** Called by the level's random block ticks (see m_6724_). */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {} // randomTick

    public boolean m_6724_(BlockState state) { return properties.hostRandomTicks(); } // isRandomlyTicking

    /** Host: the shared state with these property values. */
    public BlockState hostState(Map<String, String> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, v));
    }

    /** Host: the block tags this block is in (filled from Blocks' table). */
    public Set<TagKey<Block>> hostTags() { return tags; }

    @Override public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
