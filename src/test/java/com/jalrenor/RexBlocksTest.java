/*
 * Exercises the rex's block handling on server ticks: smashing and tree felling as it walks into a
 * wall, nothing breaking with the griefing rule off, clearing wood around it, a player safe inside
 * a brick shelter that the rex then breaks open, and a hunting rex chewing the wood nearest its
 * target. Each test starts a fresh server, removes every rex already present and places one at
 * (300.5, 64, 20.5) facing -z, so the block positions below are fixed in world space.
 */
package com.jalrenor;

import static org.junit.jupiter.api.Assertions.*;

import com.jalrenor.ai.ChaseState;
import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModEntities;
import host.Host;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

/** RexSmash, RexWood, RexShelter and Hideout.onLivingTick, from server ticks. */
class RexBlocksTest {
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;

    /** The world with the player at (px, 64, pz) in the given game mode and an adult rex at (300.5, 64, 20.5) facing -z. */
    TRexEntity world(GameType mode, double px, double pz) {
        Host.loadMod(Dist.DEDICATED_SERVER);
        server = Host.startServer();
        level = server.hostLevel();
        player = Host.login(server, "Dev");
        // Any rex already in the level is removed, so only the placed one acts on the blocks.
        for (Entity e : level.hostEntities()) if (e instanceof TRexEntity) level.hostRemoveEntity(e);
        player.m_143403_(mode);
        player.m_7678_(px, 64, pz, 0, 0);
        TRexEntity rex = (TRexEntity) ModEntities.TREX.get().m_20615_(level);
        // Yaw 180 faces -z, toward the wall at z = 12 and the walk target at z = 0.5.
        rex.m_7678_(300.5, 64, 20.5, 180, 0);
        level.m_7967_(rex);
        return rex;
    }

    void set(int x, int y, int z, String block) { level.m_7731_(new BlockPos(x, y, z), Blocks.hostGet(block).m_49966_(), 3); }

    String at(int x, int y, int z) { return level.m_8055_(new BlockPos(x, y, z)).toString(); }

    /** The rex walks toward (300.5, 64, 0.5) for the given ticks. */
    void walk(TRexEntity rex, int ticks) {
        for (int t = 0; t < ticks; t++) {
            // The move order is set again before each tick so the rex keeps heading for the same
            // point.
            rex.m_21573_().m_26519_(300.5, 64, 0.5, 1.0);
            server.hostTick();
        }
    }

    /** A wall across the rex's way at z = 12 (lanes at x 298, 300, 302), a tree in the left lane; the rex walks at it. */
    void walkIntoWall(TRexEntity rex) {
        set(300, 64, 12, "glass"); set(300, 65, 12, "bricks"); set(300, 66, 12, "dirt");
        set(302, 64, 12, "stone"); set(302, 65, 12, "stone");
        set(298, 63, 12, "oak_log");
        // A trunk from y 64 to 75 on a log at y 63, with one more log at (297, 76) beside its top.
        for (int y = 64; y <= 75; y++) set(298, y, 12, "oak_log");
        set(297, 76, 12, "oak_log");
        // 80 ticks let the rex cover the 8.5 blocks from z 20.5 to the wall.
        walk(rex, 80);
    }

    @Test
    void movingRexSmashesAllowedBlocksAndFellsTrees() {
        TRexEntity rex = world(GameType.CREATIVE, 300.5, -40.5);
        walkIntoWall(rex);
        // Glass at y 64 and bricks at 65 in the middle lane break, while the dirt at 66 and the
        // stone lane stay.
        assertTrue(at(300, 64, 12).contains("air"), at(300, 64, 12));
        assertTrue(at(300, 65, 12).contains("air"));
        for (int y = 64; y <= 75; y++) assertTrue(at(298, y, 12).contains("air"), "log " + y);
        assertTrue(at(297, 76, 12).contains("air"));
        assertTrue(at(300, 66, 12).contains("dirt"));
        assertTrue(at(302, 64, 12).contains("stone"));
    }

    @Test
    void nothingBreaksWithMobGriefingOff() {
        TRexEntity rex = world(GameType.CREATIVE, 300.5, -40.5);
        level.m_46469_().hostSet(GameRules.f_46132_, false);
        walkIntoWall(rex);
        assertEquals(Set.of(), new HashSet<>(level.hostDestroyed()));
        // The trunk top is still log, so felling obeys the griefing rule as well.
        assertTrue(at(298, 75, 12).contains("oak_log"));
    }

    @Test
    void rexClearsWoodAroundIt() {
        world(GameType.CREATIVE, 300.5, -40.5);
        set(303, 65, 20, "crafting_table");
        for (int y = 64; y <= 72; y++) set(298, y, 22, "oak_log");
        set(307, 65, 20, "bookshelf");
        set(302, 64, 19, "stone");
        // Over four ticks the crafting table 3 blocks off and the logs about 2.8 off go; the
        // bookshelf 7 off stays, and the stone stays although it is nearer than the table.
        for (int t = 0; t < 4; t++) server.hostTick();
        assertTrue(at(303, 65, 20).contains("air"));
        for (int y = 64; y <= 72; y++) assertTrue(at(298, y, 22).contains("air"), "log " + y);
        assertTrue(at(307, 65, 20).contains("bookshelf"));
        assertTrue(at(302, 64, 19).contains("stone"));
    }

    @Test
    void shelteredPlayerIsSafeAndTheShelterIsBesieged() {
        TRexEntity rex = world(GameType.SURVIVAL, 300.5, 0.5);
        // The rex is moved to z 12.5, about nine blocks from the shelter wall at z = 3.
        rex.m_7678_(300.5, 64, 12.5, 180, 0);
        // A 6 by 6 brick box from x 298 to 303 and z -2 to 3, roofed at y 67 with walls from 64 to
        // 66, enclosing the player at (300.5, 64, 0.5).
        for (int x = 298; x <= 303; x++) for (int z = -2; z <= 3; z++) {
            set(x, 67, z, "bricks");
            if (x == 298 || x == 303 || z == -2 || z == 3) for (int y = 64; y <= 66; y++) set(x, y, z, "bricks");
        }
        rex.getPersistentData().m_128405_("rx_hunt_phase_v1", 1); // past its stalk: its hits count
        rex.m_6710_(player);
        assertFalse(rex.doHurtTarget(player));
        // Unseen in the shelter the bite is void: no killing jumpscare is queued.
        assertTrue(rex.m_20088_().m_135370_(ChaseState.SCARE_TARGET) < 0);
        Set<String> progress = new HashSet<>();
        // Walks the rex one tick at a time, at most 200, until the first block is destroyed,
        // recording each breaking position and stage it shows.
        for (int t = 0; t < 200 && level.hostDestroyed().isEmpty(); t++) {
            walk(rex, 1);
            Level.HostBreaking b = level.hostBreaking().get(rex.m_19879_());
            if (b != null) progress.add(b.pos() + " " + b.progress());
        }
        Level.HostDestroyed broken = level.hostDestroyed().get(0);
        assertSame(rex, broken.breaker());
        assertTrue(broken.state().toString().contains("bricks"));
        // The broken brick must have reached stage 9 first, so it fell to gradual breaking, not a
        // single hit.
        assertTrue(progress.contains(broken.pos() + " 9"), progress.toString());
    }

    @Test
    void huntingRexChewsTheWoodNearestItsTarget() {
        TRexEntity rex = world(GameType.SURVIVAL, 330.5, 20.5);
        // The griefing rule is off, yet the chew still happens and leaves no drop.
        level.m_46469_().hostSet(GameRules.f_46132_, false);
        set(297, 64, 20, "oak_planks");
        set(304, 64, 20, "oak_fence");
        set(304, 65, 20, "stone");
        rex.m_6710_(player);
        server.hostTick();
        assertEquals(1, level.hostDestroyed().size());
        Level.HostDestroyed chewed = level.hostDestroyed().get(0);
        // The fence, 26 blocks from the player at x 330.5, is nearer than the planks at 33, so it
        // is chewed, and the stone above it stays.
        assertEquals(new BlockPos(304, 64, 20), chewed.pos());
        assertFalse(chewed.drops());
    }
}
