package com.jalrenor.spawn;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

/** W1: a player the game placed in a tree is moved to safe ground on login; on open ground stays. */
class SafePlayerSpawnTest {
    @Test
    void loginInATreeMovesToGroundOpenGroundStays() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        MinecraftServer server = Host.startServer();
        ServerLevel level = server.hostLevel();
        BlockPos spawn = level.hostLevelData().hostSpawnPos();
        // A tree at the spawn: trunk 64..69, a leaf canopy 3 wide over 68..70.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) for (int y = 68; y <= 70; y++)
            level.m_7731_(spawn.m_7918_(dx, y - 64, dz), Blocks.hostGet("oak_leaves").m_49966_(), 2);
        for (int y = 64; y <= 69; y++) level.m_7731_(spawn.m_7918_(0, y - 64, 0), Blocks.hostGet("oak_log").m_49966_(), 2);

        for (BlockPos placed : new BlockPos[] {spawn.m_7918_(1, 7, 1), spawn.m_7918_(0, 2, 0)}) { // on leaves, in the trunk
            level.hostLevelData().m_7250_(placed, 0f);
            ServerPlayer p = Host.login(server, "Dev" + placed.m_123342_()); // new players: placed at the spawn
            BlockPos at = p.m_20183_();
            assertEquals(64, at.m_123342_(), "moved from " + placed + " to " + at);
            assertTrue(Math.abs(at.m_123341_() - placed.m_123341_()) <= 3 && Math.abs(at.m_123343_() - placed.m_123343_()) <= 3, at.toString());
            assertTrue(level.m_8055_(at).m_60795_() && level.m_8055_(at.m_7918_(0, 1, 0)).m_60795_());
        }
        BlockPos open = spawn.m_7918_(10, 0, 0);
        level.hostLevelData().m_7250_(open, 0f);
        assertEquals(open, Host.login(server, "Walker").m_20183_());
    }
}
