/* Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** What a block is made of: its properties, and the state type that answers for it. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    /** Host: the properties this block was built with. */
    public Properties hostProperties() { return properties; }

    /** Block settings, as the game's builder makes them. */
    public static class Properties {
        float destroyTime;
        boolean hasCollision = true, randomTicks, noOcclusion, replaceable, air, blockEntity;
        FluidState fluid = FluidState.hostEmpty();

        public static Properties m_284310_() { return new Properties(); }        // of
        public Properties m_60978_(float strength) { destroyTime = strength; return this; } // strength
        public Properties m_60977_() { randomTicks = true; return this; }       // randomTicks
        public Properties m_60955_() { noOcclusion = true; return this; }       // noOcclusion

        /** Host: no collision shape (plants, fire, fluids). */
        public Properties hostNoCollision() { hasCollision = false; return this; }
        /** Host: other blocks may be placed into it (air, grass, fluids). */
        public Properties hostReplaceable() { replaceable = true; return this; }
        /** Host: it is air. */
        public Properties hostAir() { air = true; hasCollision = false; replaceable = true; return this; }
        /** Host: it holds this fluid. */
        public Properties hostFluid(FluidState f) { fluid = f; return this; }
        /** Host: it has a block entity (chests, signs, campfires). */
        public Properties hostBlockEntity() { blockEntity = true; return this; }
        public float hostDestroyTime() { return destroyTime; }
        public boolean hostRandomTicks() { return randomTicks; }
    }

    /** A block with a set of property values; answers the state questions the mod asks. */
    public abstract static class BlockStateBase {
        private final Block block;
        private final Map<String, String> values;

        protected BlockStateBase(Block block, Map<String, String> values) {
            this.block = block;
            this.values = Map.copyOf(values);
        }

        private Properties props() { return block.hostProperties(); }

        public Block m_60734_() { return block; }                                   // getBlock
        public boolean m_60713_(Block b) { return block == b; }                     // is(Block)
        public boolean m_204336_(TagKey<Block> tag) { return block.hostTags().contains(tag); } // is(TagKey)
        public boolean m_60795_() { return props().air; }                           // isAir
        public float m_60800_(BlockGetter level, BlockPos pos) { return props().destroyTime; } // getDestroySpeed
        public FluidState m_60819_() { return props().fluid; }                      // getFluidState
        public boolean m_155947_() { return props().blockEntity; }                  // hasBlockEntity
        public boolean m_247087_() { return props().replaceable; }                  // canBeReplaced
        public boolean m_280555_() { return props().hasCollision; }                 // blocksMotion

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {               // getCollisionShape
            return props().hasCollision ? Shapes.hostFullBlock() : Shapes.m_83040_();
        }
        public boolean m_60838_(BlockGetter level, BlockPos pos) { return props().hasCollision; } // isCollisionShapeFullBlock
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return props().hasCollision; } // isFaceSturdy

        /** Host: the property values ("axis" -> "y"). */
        public Map<String, String> hostValues() { return values; }

        @Override public String toString() {
            if (values.isEmpty()) return block.toString();
            return block + values.entrySet().stream().sorted(Map.Entry.comparingByKey())
                    .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(",", "[", "]"));
        }
    }
}
