/*
 * Prepares a 9-by-13 landing area once per helicopter. It fills in the floor layer and empties 64
 * blocks above it, then tags the helicopter so later calls do nothing.
 */
package com.jalrenor.flight;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class LandingPad {
    private LandingPad() {}

    static void prepare(Entity heli, ServerLevel level, double x, double y, double z) {
        if (heli.m_19880_().contains("rx_pad_clear_v3")) return;
        int x0 = (int) Math.floor(x);
        int z0 = (int) Math.floor(z);
        // The floor row sits one below round(y - 1.9). For example, y=65.0 gives 63 - 1 = 62.
        int floor = (int) Math.round(y - 1.9) - 1;
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -6; dz <= 6; dz++) {
                var below = new BlockPos(x0 + dx, floor, z0 + dz);
                BlockState state = level.m_8055_(below);
                if (state.m_60795_() || !state.m_60819_().m_76178_()) {
                    // A floor block that is air, or that fails the second state test, is replaced.
                    // Flag 2 is passed to the setter.
                    level.m_7731_(below, Blocks.f_50069_.m_49966_(), 2);
                }
                for (int dy = 1; dy <= 64; dy++) {
                    var above = new BlockPos(x0 + dx, floor + dy, z0 + dz);
                    if (!level.m_8055_(above).m_60795_()) {
                        // Clear the airspace above the pad.
                        level.m_7731_(above, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
        // Tagging only after the whole area is done keeps a partial pass from being marked
        // complete.
        heli.m_20049_("rx_pad_clear_v3");
    }
}
