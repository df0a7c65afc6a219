/*
 * Loads the mod on the dedicated-server side and then the client side, and each time looks up its
 * block, items, entity types with default attributes, creative tab and rex sounds by id under the
 * jalrenor namespace. A second test starts a server and checks the rex's natural spawn rule at an
 * open spot, a roofed spot and a spot five blocks up in the air.
 */
package com.jalrenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class ModLoadingTest {
    private static ResourceLocation id(String path) { return new ResourceLocation("jalrenor", path); }

    /**
     * Shared by both sides so the two loads are held to the same list of entries.
     */
    private static void assertRegistries() {
        assertNotNull(BuiltInRegistries.f_256975_.hostGet(id("trex_egg")));
        // Each path doubles as the assertion message, so a failure names the missing entry.
        for (String item : new String[] {"trex_egg", "heli_model_body", "heli_model_rotor"})
            assertNotNull(BuiltInRegistries.ITEM.hostGet(id(item)), item);
        // The spawner item must stack to 16.
        assertEquals(16, BuiltInRegistries.ITEM.hostGet(id("trex_spawner")).getMaxStackSize());
        EntityType<?> trex = BuiltInRegistries.ENTITY_TYPE.hostGet(id("trex"));
        assertTrue(DefaultAttributes.hasSupplier(trex));
        assertTrue(DefaultAttributes.hasSupplier(BuiltInRegistries.ENTITY_TYPE.hostGet(id("city_citizen"))));
        assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.hostGet(id("main")));
        for (String s : new String[] {"ambient", "hurt", "death", "aggro", "bite", "step"})
            assertNotNull(BuiltInRegistries.SOUND_EVENT.hostGet(id("trex." + s)), s);
    }

    @Test
    void loadsOnBothDistsWithItsRegistryEntries() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        assertRegistries();
        // A second load, on the client side, must expose the same entries, so registration cannot
        // hang on the side.
        Host.loadMod(Dist.CLIENT);
        assertRegistries();
    }

    @Test
    void trexSpawnRuleNeedsOpenSkyAndValidGround() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        MinecraftServer server = Host.startServer();
        ServerLevel level = server.hostLevel();
        EntityType<?> trex = BuiltInRegistries.ENTITY_TYPE.hostGet(id("trex"));
        BlockPos open = new BlockPos(40, 64, 40), roofed = new BlockPos(50, 64, 50);
        // A block six above the roofed spot closes its sky while the ground under it is the same
        // as at the open spot.
        level.m_7731_(roofed.m_7918_(0, 6, 0), Blocks.f_50069_.m_49966_(), 3);
        assertEquals(SpawnPlacements.Type.ON_GROUND, SpawnPlacements.getPlacementType(trex));
        // Open ground at y 64 passes the natural-spawn check, and the roofed spot at the same
        // height fails.
        assertTrue(SpawnPlacements.checkSpawnRules(trex, level, MobSpawnType.NATURAL, open, level.m_213780_()));
        assertFalse(SpawnPlacements.checkSpawnRules(trex, level, MobSpawnType.NATURAL, roofed, level.m_213780_()));
        // Open sky but nothing to stand on.
        assertFalse(SpawnPlacements.checkSpawnRules(trex, level, MobSpawnType.NATURAL, open.m_7918_(0, 5, 0), level.m_213780_()));
    }
}
