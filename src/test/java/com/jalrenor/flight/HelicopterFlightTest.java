/*
 * Checks the helicopter flight, city landing and exit-grace behaviour by driving scoreboard
 * counters one server tick at a time and reading back entity positions, names, tags and blocks.
 * For each test, world() builds a fresh server, a spectator pilot and two item displays (body and
 * rotor), all with rx_pid 7 so they form one group. set() is the only way scores are written, and
 * it creates an objective the first time it is named. fly() sets rx_state once, then steps rx_rise
 * and ticks, so assertions see the state after the last tick.
 */
package com.jalrenor.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.api.distmarker.Dist;
import org.joml.Quaternionf;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HelicopterFlightTest {
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer pilot;
    Display body, rotor;

    void set(Entity e, String objective, int value) {
        Scoreboard board = level.m_6188_();
        // Creating the objective on first use lets callers set any objective in any order; looking
        // it up again on the next line picks up the new one.
        if (board.m_83477_(objective) == null) board.hostAddObjective(objective);
        board.m_83471_(e.m_6302_(), board.m_83477_(objective)).m_83402_(value);
    }

    Display display(String tag, double x, double y, double z) {
        Display d = EntityType.ITEM_DISPLAY.m_20615_(level);
        d.m_7678_(x, y, z, 0f, 0f);
        d.m_20049_(tag);
        level.m_7967_(d);
        set(d, "rx_pid", 7);
        return d;
    }

    @BeforeEach
    void world() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        server = Host.startServer();
        level = server.hostLevel();
        pilot = Host.login(server, "Dev");
        pilot.m_143403_(GameType.SPECTATOR);
        set(pilot, "rx_pid", 7);
        set(pilot, "rx_hel", 1);
        // The rotor starts one block above the body at the same x and z.
        body = display("rx_heli", 10.5, 80, 20.5);
        rotor = display("rx_rotor", 10.5, 81, 20.5);
    }

    /** Runs the given rx_rise values, one server tick each, as the data pack counts them. */
    void fly(int state, int from, int to) {
        set(body, "rx_state", state);
        // The range is inclusive and rx_rise is written before each tick, so fly(2, 1, 120) runs
        // 120 ticks and the last tick sees rise 120.
        for (int t = from; t <= to; t++) {
            set(body, "rx_rise", t);
            server.hostTick();
        }
    }

    @Test
    void flightCarriesBodyRotorAndPilotAndBanks() {
        // Standard error is captured so the test can check that no "banking unavailable" line was
        // printed, and the finally block restores it even when an assertion fails.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log));
        try {
            fly(2, 1, 120);
            Quaternionf mid = new Quaternionf(body.hostTransformation().hostLeftRotation());
            // A plain half turn about Y would mean no bank, so the left rotation must differ from
            // it halfway through the flight.
            assertNotEquals(new Quaternionf().rotationY((float) Math.PI), mid, "banked mid-flight");
            assertEquals(2, body.hostInterpolationDuration());
            fly(2, 121, 239);
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString().contains("banking unavailable"), log.toString());
        // About 128 forward along the start heading (+z at yaw 0), ending a little above the start.
        assertEquals(20.5 + 128, body.m_20189_(), 1.0);
        assertEquals(83, body.m_20186_(), 1.0);
        // Game time after the loop, minus the 239 ticks flown, gives the start tick. For example,
        // a game time of 1239 gives start 1000, so the expected name is the prefix, the pilot's
        // id, ":1000:239".
        long start = level.m_46467_() - 239;
        assertEquals(HelicopterFlight.PREFIX + pilot.m_20148_() + ":" + start + ":239", body.m_7770_().getString());
        // The rotor sits on its mount, about 1.2 blocks from the body's origin.
        double mount = Math.sqrt(rotor.m_20280_(body));
        // The square root of the returned value must land between 1.16 and 1.26, and the rotor
        // must stay more than one block above the body.
        assertEquals(1.21, mount, 0.05);
        assertTrue(rotor.m_20186_() > body.m_20186_() + 1.0);
        // The cockpit eye is sampled at 239 / 20 = 11.95 seconds from the body's position and yaw.
        // The pilot's feet plus its eye height must match it within 1e-6.
        CockpitView.Eye eye = CockpitView.sample(body.m_20185_(), body.m_20186_(), body.m_20189_(),
                body.m_146908_(), false, 239 / 20.0);
        assertEquals(eye.x(), pilot.m_20185_(), 1e-6);
        assertEquals(eye.y(), pilot.m_20186_() + pilot.m_20192_(), 1e-6);
        assertEquals(eye.z(), pilot.m_20189_(), 1e-6);
        // Past the flight window the name is dropped and the body is levelled.
        fly(2, 240, 240);
        assertNull(body.m_7770_());
    }

    @Test
    void landingPreparesPadOnceAndDescends() {
        // Relative to the body at x 10, z 20: the hole is 4 and -6 off at floor height 49, the
        // tree is -4 and 6 off at 70, and the outside block is 5 off along x.
        BlockPos hole = new BlockPos(10 + 4, 49, 20 - 6), tree = new BlockPos(10 - 4, 70, 20 + 6),
                outside = new BlockPos(10 + 5, 70, 20);
        level.m_7731_(hole, Blocks.f_50016_.m_49966_(), 2);
        level.m_7731_(tree, Blocks.f_50069_.m_49966_(), 2);
        level.m_7731_(outside, Blocks.f_50069_.m_49966_(), 2);
        double y0 = body.m_20186_();
        fly(4, 1, 159);
        // 159 landing ticks lower the body by 28.1 blocks, to within 0.05.
        assertEquals(y0 - 28.1, body.m_20186_(), 0.05);
        assertTrue(body.m_7770_().getString().startsWith(CityLanding.PREFIX + pilot.m_20148_() + ":"));
        // Floor: round(80 - 28.1 - 1.9) - 1 = 49.
        assertTrue(level.m_8055_(hole).m_60713_(Blocks.f_50069_) && level.m_8055_(tree).m_60795_());
        // The pad fills the hole with stone and clears the tree, but leaves the block 5 off along
        // x in place.
        assertFalse(level.m_8055_(outside).m_60795_());
        // A restart re-anchors the landing but never clears the pad again.
        level.m_7731_(tree, Blocks.f_50069_.m_49966_(), 2);
        fly(4, 1, 5);
        assertFalse(level.m_8055_(tree).m_60795_());
    }

    @Test
    void exitGraceHoldsFallDistanceTwentyTicksOncePerBody() {
        // In survival with rx_hel 2 and rx_city_timer 3, the pilot starts 8 blocks above the body
        // and 5 along z while the body is in state 3.
        pilot.m_143403_(GameType.SURVIVAL);
        set(pilot, "rx_hel", 2);
        set(pilot, "rx_city_timer", 3);
        pilot.m_7678_(body.m_20185_(), 88, body.m_20189_() + 5, 0f, 0f);
        set(body, "rx_state", 3);
        for (int i = 0; i < 20; i++) {
            server.hostTick();
            // For each of the first 20 ticks the pilot's f_19789_ stays exactly 0.
            assertEquals(0f, pilot.f_19789_, "tick " + i);
        }
        for (int i = 0; i < 3; i++) server.hostTick();
        // Three ticks after the grace ends the value grows again, and the body carries the tag
        // rx_exit_safe_v3 that marks the grace as used.
        assertTrue(pilot.f_19789_ > 0);
        assertTrue(body.m_19880_().contains("rx_exit_safe_v3"));
    }
}
