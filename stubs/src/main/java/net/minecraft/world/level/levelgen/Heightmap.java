/* Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    /** Which blocks count for a height: the level's getHeight is the y above the top one. */
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        /** Host: true when the state counts for this height map. */
        public boolean hostCounts(BlockState s) {
            return switch (this) {
                case WORLD_SURFACE_WG, WORLD_SURFACE -> !s.m_60795_();
                case OCEAN_FLOOR_WG, OCEAN_FLOOR -> s.m_280555_();
                case MOTION_BLOCKING -> s.m_280555_() || !s.m_60819_().m_76178_();
                case MOTION_BLOCKING_NO_LEAVES -> (s.m_280555_() || !s.m_60819_().m_76178_())
                        && !(s.m_60734_() instanceof LeavesBlock);
            };
        }
    }
}
