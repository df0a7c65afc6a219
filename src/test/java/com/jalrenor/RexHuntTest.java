/*
 * Drives T-rex hunting on a hosted server with one logged-in player, with each rex spawned at an x
 * offset from that player once the join rex is gone. The main test walks the stalk phase and then
 * the chase up to a bite that does no harm. During stalking the rex targets the player, freezes
 * while faced, holds more than 15 blocks off and becomes chase-ready only after tick 400. Two
 * smaller tests cover the tether for far rexes and the refusal of fresh hostile mobs.
 */
package com.jalrenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.ai.ChaseState;
import com.jalrenor.ai.HuntCycle;
import com.jalrenor.entity.RexChaseGoal;
import com.jalrenor.entity.StalkGoal;
import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModEntities;
import host.Host;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RexHuntTest {
    MinecraftServer server;
    ServerPlayer player;
    ServerLevel level;

    /**
     * Mod loading runs once per class, while each test still gets its own server from world().
     */
    @BeforeAll
    static void load() { Host.loadMod(Dist.DEDICATED_SERVER); }

    @BeforeEach
    void world() {
        server = Host.startServer();
        player = Host.login(server, "Dev");
        level = (ServerLevel) player.m_9236_();
        for (Entity e : level.hostEntities()) if (e instanceof TRexEntity) e.m_146870_(); // the join rex
    }

    /**
     * Places the rex dx blocks along x from the player, at the same height and z with zero
     * rotation. The add is asserted, so a refused spawn fails the test at once.
     */
    TRexEntity rex(double dx) {
        TRexEntity rex = ModEntities.TREX.get().m_20615_(level);
        rex.m_7678_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_(), 0, 0);
        assertTrue(level.m_7967_(rex));
        return rex;
    }

    static double dist(Entity a, Entity b) { return Math.sqrt(a.m_20280_(b)); }

    @Test
    void rexStalksThenChasesAndBites() {
        TRexEntity rex = rex(40);
        // Starts this attribute at 16, so the later check that stalking raised it to 128 means
        // something.
        rex.m_21051_(Attributes.f_22277_).m_22100_(16);
        long chaseGoals = rex.f_21345_.m_148105_().stream()
                .filter(g -> g.m_26015_() instanceof RexChaseGoal && g.getPriority() == 1).count();
        assertEquals(1, chaseGoals);

        // Starts above the initial 40-block gap, so the first measured distance always replaces
        // it.
        double closest = 99;
        Vec3 seenAt = null;
        // Stops two ticks short of STALK_TICKS, so the rex is still stalking when this loop ends.
        for (int t = 1; t <= HuntCycle.STALK_TICKS - 2; t++) {
            if (t == 300) { // the player turns to face the rex: it freezes
                // The yaw is the bearing to the rex minus 90 degrees. For a rex straight along +x
                // (dx 40, dz 0), atan2 gives 0 and the yaw becomes -90, which faces +x.
                player.m_146922_((float) Math.toDegrees(Math.atan2(rex.m_20189_() - player.m_20189_(), rex.m_20185_() - player.m_20185_())) - 90);
            }
            server.hostTick();
            if (t == 302) seenAt = rex.m_20182_();
            // Six ticks after the reference position it must have moved under 0.2 blocks, which is
            // 0.04 squared.
            if (t == 308) assertTrue(rex.m_20182_().hostDistanceToSqr(seenAt) < 0.04, "moved while watched");
            if (t > 20) {
                assertSame(player, rex.m_5448_());
                assertTrue(rex.f_21345_.getRunningGoals().stream().anyMatch(g -> g.m_26015_() instanceof StalkGoal));
                closest = Math.min(closest, dist(rex, player));
            }
            // Chase readiness flips exactly after tick 400: it is false through 400 and true from
            // 401.
            assertEquals(t > 400, ChaseState.chasing(rex, player), "ready at " + t);
        }
        assertEquals(128, rex.m_21051_(Attributes.f_22277_).m_22115_());
        assertEquals(0.07, player.m_21051_(Attributes.f_22279_).m_22115_(), 1e-9);
        assertTrue(closest > 15 && HuntCycle.stalking(rex), "held off at " + closest);

        int bite = -1;
        boolean chased = false;
        for (int t = 0; t < 200 && bite < 0; t++) {
            server.hostTick();
            chased |= rex.f_21345_.getRunningGoals().stream().anyMatch(g -> g.m_26015_() instanceof RexChaseGoal);
            // The bite is the first tick on which the rex's synced scare target equals the
            // player's entity id. Until then bite stays -1, and setting it ends the loop.
            if (rex.m_20088_().m_135370_(ChaseState.SCARE_TARGET) == player.m_19879_()) bite = t;
        }
        assertFalse(HuntCycle.stalking(rex));
        assertTrue(chased, "the chase goal ran");
        assertTrue(bite > 0 && dist(rex, player) < 10, "bite " + bite);
        assertEquals(20f, player.getHealth());
    }

    @Test
    void farRexIsTetheredTwentyBlocksFromPlayerFacingThem() {
        player.m_143403_(GameType.CREATIVE); // no target, so the tether is not held by stalking
        TRexEntity rex = rex(100);
        // Read on the tick the tether moves the rex, before its own goals may turn it.
        double[] moved = new double[2];
        // Listening at lowest priority, the handler records only the first rex tick within 80
        // blocks. It stores the horizontal distance, and the dot product of the rex's look vector
        // with the unit direction to the player.
        MinecraftForge.EVENT_BUS.hostListen(LivingEvent.LivingTickEvent.class, EventPriority.LOWEST, e -> {
            double dx = player.m_20185_() - rex.m_20185_(), dz = player.m_20189_() - rex.m_20189_();
            if (e.getEntity() != rex || moved[0] > 0 || Math.hypot(dx, dz) > 80) return;
            Vec3 look = rex.m_20252_(1f);
            moved[0] = Math.hypot(dx, dz);
            moved[1] = (look.f_82479_ * dx + look.f_82481_ * dz) / moved[0];
        });
        for (int t = 0; t < 10; t++) server.hostTick();
        // A tether to 20 blocks leaves the distance near 20, and a dot product of 1 means the rex
        // looks straight at the player.
        assertEquals(20, moved[0], 0.5);
        assertEquals(1, moved[1], 0.01);
    }

    static class Hostile extends PathfinderMob implements Enemy {
        Hostile(EntityType<? extends Hostile> type, Level level) { super(type, level); }
    }

    @Test
    void freshHostileMobsAreRefusedButNotRexesOrSavedMobs() {
        EntityType<Hostile> type = EntityType.Builder.m_20704_(Hostile::new, MobCategory.MONSTER).m_20712_("hostile");
        DefaultAttributes.put(type, PathfinderMob.m_21552_().m_22265_());
        // A fresh add of a hostile mob is refused, yet the loading path accepts one and a fresh
        // rex is still accepted.
        assertFalse(level.m_7967_(type.m_20615_(level)));
        assertTrue(level.hostLoadEntity(type.m_20615_(level)));
        assertTrue(level.m_7967_(ModEntities.TREX.get().m_20615_(level)));
    }
}
