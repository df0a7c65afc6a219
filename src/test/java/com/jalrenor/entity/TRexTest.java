/*
 * Server-side tests of the rex entity. The first places an egg block and ticks until a rex
 * appears, then checks the hatchling's baby state, health and width. It also checks that hurting
 * the baby turns adults within range on the attacker, and that its age survives a save and load so
 * it grows up after exactly GROW_UP_TICKS. The second places a rex with the spawner item, checks
 * that it stays restricted to its egg across a save, and checks that breaking the egg lifts the
 * restriction.
 */
package com.jalrenor.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.registry.ModBlocks;
import com.jalrenor.registry.ModEntities;
import com.jalrenor.registry.ModItems;
import host.Host;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class TRexTest {
    /**
     * Returns the TRexEntity instances present in the level at the moment of the call.
     */
    private static List<TRexEntity> rexes(ServerLevel level) {
        return level.hostEntities().stream().filter(e -> e instanceof TRexEntity).map(e -> (TRexEntity) e).toList();
    }

    private static TRexEntity adultAt(ServerLevel level, double x, double z) {
        TRexEntity rex = ModEntities.TREX.get().m_20615_(level);
        rex.m_7678_(x, 64, z, 0f, 0f);
        level.m_7967_(rex);
        return rex;
    }

    @Test
    void eggHatchesBabyThatCallsAdultsAndGrowsUp() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        ServerLevel level = Host.startServer().hostLevel();
        BlockPos egg = new BlockPos(1000, 64, 1000);
        level.m_7731_(egg, ModBlocks.TREX_EGG.get().m_49966_(), 3);
        // The loop is bounded at 400,000 ticks, so an egg that never hatches ends the loop and
        // fails at get(0) instead of hanging.
        for (int t = 0; t < 400_000 && rexes(level).isEmpty(); t++) level.hostTick();

        TRexEntity baby = rexes(level).get(0);
        assertTrue(level.m_8055_(egg).m_60795_());
        // The baby stands on the egg's own block position.
        assertEquals(egg, baby.m_20183_());
        assertTrue(baby.m_6162_());
        assertEquals(30f, baby.getHealth());
        // The game draws and sizes babies at half scale; the rex's own 0.3 comes on top.
        assertEquals(TRexEntity.WIDTH * 0.5f * TRexEntity.BABY_SCALE * 1.5f, baby.m_20205_(), 1e-4f);

        // A player hits the baby: adults within 128 blocks go for the player, farther ones do not.
        ServerPlayer p = new ServerPlayer(level, "Dev", java.util.UUID.randomUUID());
        p.m_7678_(1001.5, 64, 1000.5, 0f, 0f);
        level.hostAddEntity(p);
        // Measured from the baby at x 1000, near is 120 blocks away and far is 140, so the
        // 128-block range falls between them.
        TRexEntity near = adultAt(level, 1120, 1000), far = adultAt(level, 1140, 1000);
        assertTrue(baby.m_6469_(level.m_269111_().playerAttack(p), 1f));
        assertSame(p, near.m_5448_());
        assertNull(far.m_5448_());
        // The baby itself targets no one after being hit.
        assertNull(baby.m_5448_());
        for (var e : List.of(near, far, p)) level.hostRemoveEntity(e);

        // Saved part-way and loaded back, the baby keeps its age and grows up on time.
        int ticks = 0;
        // 1000 ticks pass before saving, so the loaded baby must resume with those 1000 ticks of
        // age already counted.
        for (; ticks < 1000; ticks++) level.hostTick();
        CompoundTag saved = baby.m_20240_(new CompoundTag());
        level.hostRemoveEntity(baby);
        TRexEntity loaded = ModEntities.TREX.get().m_20615_(level);
        loaded.m_20258_(saved);
        level.hostLoadEntity(loaded);
        assertTrue(loaded.m_6162_());
        // ticks continues from 1000, so stopping at exactly GROW_UP_TICKS shows the saved age
        // carried over; a baby restarting from zero would stop at 1000 + GROW_UP_TICKS instead.
        while (loaded.m_6162_() && ticks < 30_000) { level.hostTick(); ticks++; }
        assertEquals(TRexEntity.GROW_UP_TICKS, ticks);
        assertEquals(120f, loaded.getHealth());
        // Once grown, the width is WIDTH * 1.5, without the baby's 0.5 and BABY_SCALE factors.
        assertEquals(TRexEntity.WIDTH * 1.5f, loaded.m_20205_(), 1e-4f);
    }

    @Test
    void summonedAdultKeepsItsEggThroughSaveAndIsFreedWhenTheEggBreaks() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        MinecraftServer server = Host.startServer();
        ServerLevel level = server.hostLevel();
        ServerPlayer p = new ServerPlayer(level, "Dev", java.util.UUID.randomUUID());
        p.m_7678_(2000.5, 64, 2000.5, 0f, 0f);
        level.hostAddEntity(p);
        ItemStack stack = new ItemStack(ModItems.TREX_SPAWNER.get());
        // Uses the spawner on the top face of the block at (2010, 63, 2000), about ten blocks east
        // of the player.
        stack.getItem().m_6225_(new UseOnContext(level, p, stack, new BlockPos(2010, 63, 2000), Direction.UP));
        TRexEntity rex = rexes(level).get(0);
        BlockPos egg = rex.getRestrictCenter();
        assertTrue(level.m_8055_(egg).m_60713_(ModBlocks.TREX_EGG.get()));

        CompoundTag saved = rex.m_20240_(new CompoundTag());
        TRexEntity loaded = ModEntities.TREX.get().m_20615_(level);
        loaded.m_20258_(saved);
        // The loaded copy is never added to the level; these checks cover only what the save data
        // restores.
        assertFalse(loaded.m_6162_());
        assertTrue(loaded.hasRestriction());
        assertEquals(egg, loaded.getRestrictCenter());

        level.m_46953_(egg, true, p); // the player breaks the egg
        // The original rex, which is in the level, gets up to 100 server ticks to notice its egg
        // is gone and drop the restriction.
        for (int t = 0; t < 100 && rex.hasRestriction(); t++) server.hostTick();
        assertFalse(rex.hasRestriction());
    }
}
