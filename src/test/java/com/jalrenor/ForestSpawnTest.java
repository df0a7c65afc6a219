package com.jalrenor;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import org.junit.jupiter.api.Test;

/** W1: world creation puts the spawn on dry ground in the forest nearest the origin. */
class ForestSpawnTest {
    @Test
    void spawnMovesOntoDryForestGround() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        MinecraftServer server = Host.startServer();
        ServerLevel level = server.hostLevel();
        BlockPos spawn = level.hostLevelData().hostSpawnPos();
        // The default forest starts at x 256; the spawn stands on its grass.
        assertEquals(new BlockPos(256, 64, 0), spawn);
        assertEquals(Biomes.f_48205_, level.hostBiomeAt(256, 0));

        // World creation again: water where the search lands, the spawn moves to dry forest ground.
        level.m_7731_(new BlockPos(256, 63, 0), Blocks.hostGet("water").m_49966_(), 2);
        assertTrue(create(level));
        spawn = level.hostLevelData().hostSpawnPos();
        assertEquals(Biomes.f_48205_, level.hostBiomeAt(spawn.m_123341_(), spawn.m_123343_()));
        assertTrue(level.m_6425_(spawn.m_7495_()).m_76178_() && !level.m_8055_(spawn.m_7495_()).m_60795_());
    }

    @Test
    void anyForestWhenNoPlainForestAndVanillaSpawnWithoutForest() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        ServerLevel level = Host.startServer().hostLevel();
        level.hostBiomeAreas().clear();
        level.hostBiomeAreas().add(new Level.HostBiomeArea(Biomes.hostKey("birch_forest"), -700, 100, -500, 300));
        assertTrue(create(level));
        BlockPos spawn = level.hostLevelData().hostSpawnPos();
        assertEquals("birch_forest", level.hostBiomeAt(spawn.m_123341_(), spawn.m_123343_()).hostLocation().hostPath());

        level.hostBiomeAreas().clear();
        assertFalse(create(level));
        assertEquals(spawn, level.hostLevelData().hostSpawnPos());
    }

    /** Posts the world-creation spawn event as the server does; true when a handler took it. */
    static boolean create(ServerLevel level) {
        return MinecraftForge.EVENT_BUS.post(new LevelEvent.CreateSpawnPosition(level, level.hostLevelData()));
    }
}
