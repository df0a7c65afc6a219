/*
 * Drives a scripted landing for a body entity, timed by its rx_rise score. On each tick, tick
 * finds the pilot whose rx_pid matches the body's, anchors a per-body State on first use or on
 * restart, and moves the body and its parts along LandingMotion. It then tags the body's name with
 * the pilot and timing and places the pilot at the cockpit eye. clear drops both the state and the
 * tag, and STATES holds its keys weakly.
 */
package com.jalrenor.flight;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.joml.Quaternionf;

public final class CityLanding {

    public static final String PREFIX = "rx_city_landing:";
    private static final Map<Entity, State> STATES = new WeakHashMap<>();

    private static final class State {
        double x;
        double y;
        double z;
        int last;

        /**
         * Sets the origin so that the path sampled at score - 1 lands on the body's current spot:
         * with the body at y 70 and that pose 5 up, the origin y is 65. last starts at score - 1,
         * so the creating tick still moves the body.
         */
        State(Entity entity, int score) {
            LandingMotion.Pose pose = LandingMotion.sample(Math.max(0, score - 1) / 20.0);
            this.x = entity.m_20185_();
            this.y = entity.m_20186_() - pose.up();
            this.z = entity.m_20189_() - pose.forward();
            this.last = score - 1;
        }
    }

    static void clear(Entity entity) {
        STATES.remove(entity);
        if (entity.m_7770_() != null
                && entity.m_7770_().getString().startsWith(PREFIX)) {
            entity.m_6593_(null);
        }
    }

    static void tick(Entity body, List<Entity> parts, ServerLevel level) {
        int score = HelicopterFlight.score(body, "rx_rise");
        int pid = HelicopterFlight.score(body, "rx_pid");
        // Only scores 1 to 159 run, which at 20 per second covers just under the 8-second landing
        // that CockpitView clamps to.
        if (score < 1 || score >= 160) {
            return;
        }

        Player pilot = null;
        for (Player player : level.m_6907_()) {
            if (player.m_6084_()
                    && player.m_5833_()
                    && HelicopterFlight.score(player, "rx_pid") == pid
                    && HelicopterFlight.score(player, "rx_hel") == 1) {
                pilot = player;
                break;
            }
        }
        if (pilot == null) {
            return;
        }

        State state = STATES.get(body);
        // A score below the last one seen means the landing restarted, so the origin is anchored
        // again and the pad prepared again.
        if (state == null || score < state.last) {
            state = new State(body, score);
            LandingPad.prepare(body, level, state.x, state.y, state.z);
            STATES.put(body, state);
        }
        // Repeated calls at the same score change nothing, so the body moves at most once per
        // score value.
        if (score == state.last) {
            return;
        }
        state.last = score;

        LandingMotion.Pose pose = LandingMotion.sample(score / 20.0);
        double x = state.x;
        double y = state.y + pose.up();
        double z = state.z + pose.forward();
        body.m_7678_(x, y, z, 0.0F, 0.0F);
        HelicopterFlight.poseParts(body, parts, new Quaternionf().rotationXYZ(
                (float) Math.toRadians(pose.pitch()), 0.0F,
                (float) Math.toRadians(pose.roll())));

        // Name tag records the pilot UUID, the landing's start game time and the current tick.
        String marker = PREFIX + pilot.m_20148_() + ":"
                + (level.m_46467_() - score) + ":" + score;
        // Renames only when the text differs.
        if (body.m_7770_() == null
                || !marker.equals(body.m_7770_().getString())) {
            body.m_6593_(Component.m_237113_(marker));
        }
        PassengerSeat.move(pilot, level,
                CockpitView.sample(x, y, z, 0.0F, true, score / 20.0));
    }

    private CityLanding() {}
}
