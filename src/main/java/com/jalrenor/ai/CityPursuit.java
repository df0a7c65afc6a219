/*
 * Takes over targeting for Rexes tagged rx_city_revenge on the server, and tick returns true when
 * it has handled the tick or false to leave the Rex to other logic. A paused or dead city Rex
 * drops any target. Otherwise the Rex keeps a current player whose rx_pid score matches its own
 * and whose rx_hel is 3, or it switches to the first such player in the level. Each time the
 * target changes, navigation is stopped.
 */
package com.jalrenor.ai;

import com.jalrenor.entity.TRexEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.entity.living.LivingEvent;

public final class CityPursuit {
    public static boolean isCity(Entity entity) {
        return entity.m_19880_().contains("rx_city_revenge");
    }

    public static boolean allowStalking(Mob mob) {
        return !isCity(mob);
    }

    private static int score(Entity entity, String objective) {
        Scoreboard board = entity.m_9236_().m_6188_();
        Objective scoreboardObjective = board.m_83477_(objective);
        // A missing objective reads as 0. Because tick requires a pairId above 0, a player without
        // an rx_pid score can never match.
        return scoreboardObjective == null
            ? 0
            : board.m_83471_(entity.m_6302_(), scoreboardObjective).m_83400_();
    }

    private static boolean eligible(Player player, int pairId) {
        return player.m_6084_() && !player.m_7500_() && !player.m_5833_()
            && score(player, "rx_pid") == pairId && score(player, "rx_hel") == 3;
    }

    /** Server-side targeting for city Rexes; returns true when the tick was handled here. */
    public static boolean tick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof TRexEntity rex) || entity.m_9236_().f_46443_
            || entity.m_6162_() || !isCity(entity)) return false;
        if (!entity.m_6084_() || entity.m_19880_().contains("rx_city_warmup")
            || entity.m_19880_().contains("rx_final_frozen")) {
            if (rex.m_5448_() != null) {
                rex.m_6710_(null);
                rex.m_21573_().m_26573_();
            }
            return true;
        }
        int pairId = score(entity, "rx_pid");
        LivingEntity current = rex.m_5448_();
        // Returning early keeps the Rex on its current player even when another eligible player
        // comes first in the level's list, and it skips the scan.
        if (pairId > 0 && current instanceof Player player
            && player.m_9236_() == entity.m_9236_() && eligible(player, pairId)) {
            return true;
        }

        Player next = null;
        if (pairId > 0) {
            for (Player player : entity.m_9236_().m_6907_()) {
                if (eligible(player, pairId)) {
                    next = player;
                    break;
                }
            }
        }
        if (current != next) {
            rex.m_6710_(next);
            rex.m_21573_().m_26573_();
        }
        return true;
    }

    private CityPursuit() {}
}
