/*
 * Pins players to the cockpit during flight and protects pilots as they exit after landing. move
 * places the player at a cockpit eye point. landed grants a 20-tick grace period that tick keeps
 * enforcing until it expires. Both paths zero f_19789_ through reset.
 */
package com.jalrenor.flight;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class PassengerSeat {
    private PassengerSeat() {}

    private static final Map<Player, Long> GRACE = new WeakHashMap<>();

    static void reset(Player player) {
        player.f_19789_ = 0;
        player.m_20256_(new Vec3(0, 0, 0));
    }

    static void move(Player player, ServerLevel level, CockpitView.Eye eye) {
        // reset runs before and after the move, so velocity left over from the move is also
        // cleared.
        reset(player);
        if (player instanceof ServerPlayer serverPlayer) {
            // The eye height is converted by subtracting m_20192_, so the eye rather than the feet
            // ends up at the eye point.
            serverPlayer.m_8999_(level, eye.x(), eye.y() - player.m_20192_(), eye.z(),
                    eye.yaw(), eye.pitch());
        } else {
            player.m_7678_(eye.x(), eye.y() - player.m_20192_(), eye.z(), eye.yaw(), eye.pitch());
        }
        reset(player);
    }

    static void landed(Entity helicopter, ServerLevel level) {
        // Matching players must have the helicopter's rx_pid, rx_hel equal to 2, rx_city_timer at
        // most 4, and an m_20280_ below 256.0. The tag is checked only before the loop, so every
        // match in this pass is granted grace.
        if (helicopter.m_19880_().contains("rx_exit_safe_v3")) return;
        int pilot = HelicopterFlight.score(helicopter, "rx_pid");
        for (var player : level.m_6907_()) {
            if (HelicopterFlight.score(player, "rx_pid") == pilot
                    && HelicopterFlight.score(player, "rx_hel") == 2
                    && HelicopterFlight.score(player, "rx_city_timer") <= 4
                    && player.m_20280_(helicopter) < 256.0) {
                reset(player);
                // Grace lasts until 20 ticks past the current game time.
                GRACE.put(player, level.m_46467_() + 20L);
                helicopter.m_20049_("rx_exit_safe_v3");
            }
        }
    }

    static void tick(ServerLevel level) {
        var iterator = GRACE.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            Player player = entry.getKey();
            // Dead players are dropped. Players in other levels are kept but left unchanged. Once
            // the deadline passes the entry is removed, and until then f_19789_ is held at 0 each
            // tick.
            if (player == null || !player.m_6084_()) iterator.remove();
            else if (player.m_9236_() != level) continue;
            else if (level.m_46467_() > entry.getValue()) iterator.remove();
            else player.f_19789_ = 0;
        }
    }
}
