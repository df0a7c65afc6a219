/*
 * Runs on every living-entity tick to keep adult T-Rexes hunting, and also holds a player speed
 * tweak and a jump push. The tick handler first lets CityPursuit claim the entity. Otherwise it
 * pins the player's base speed, forwards to ServerJumpscare, raises the rex's range attribute and,
 * every 20 ticks, gives a rex with no live target the nearest eligible player. HuntCycle.tick is
 * reached both on the CityPursuit path and through the finally block, so the try's early returns
 * and swallowed errors still call it.
 */
package com.jalrenor;

import com.jalrenor.ai.CityPursuit;
import com.jalrenor.ai.HuntCycle;
import com.jalrenor.ai.ServerJumpscare;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps adult T-Rexes hunting: they get a long follow range and, when they have no
 * living target, pick the nearest player in the level.
 */
@Mod.EventBusSubscriber(modid = JalreNor.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RexHunt {

    /**
     * Compared with the runtime class name exactly, so subclasses of that entity class do not
     * match.
     */
    static final String TREX = "com.jalrenor.entity.TRexEntity";
    static final double RANGE = 128.0;

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        // While a city pursuit handles this entity, nothing below runs.
        if (CityPursuit.tick(event)) {
            HuntCycle.tick(event);
            return;
        }

        // Every player's base movement speed is set to 0.07.
        if (event.getEntity() instanceof Player) {
            event.getEntity().m_21051_(Attributes.f_22279_)
                    .m_22100_(0.07);
        }

        ServerJumpscare.onTick(event);
        try {
            LivingEntity le = event.getEntity();
            if (!(le instanceof Mob mob)) return;
            Level level = le.m_9236_();
            if (level.f_46443_) return;

            // Other mobs are left alone.
            if (!TREX.equals(le.getClass().getName())) return;
            // Babies do not hunt.
            if (le.m_6162_()) return;

            AttributeInstance range = le.m_21051_(Attributes.f_22277_);
            // This only raises the attribute: a value already at or above RANGE, say 200, is left
            // as it is.
            if (range != null && range.m_22115_() < RANGE) {
                range.m_22100_(RANGE);
            }

            // ---------- pick a target once a second ----------
            if (le.f_19797_ % 20 != 0) return;

            // It already has a living target.
            LivingEntity current = mob.m_5448_();
            if (current != null && current.m_6084_()) return;

            // Nearest living player who is neither in creative nor spectating.
            Player nearest = null;
            double bestDist = Double.MAX_VALUE;
            // There is no distance cap, so every player returned by m_6907_ is a candidate. The
            // strict less-than keeps the first one found when two are equally close.
            for (Player player : level.m_6907_()) {
                if (player.m_7500_() || player.m_5833_() || !player.m_6084_()) continue;
                double d = le.m_20280_(player);
                if (d < bestDist) {
                    bestDist = d;
                    nearest = player;
                }
            }
            if (nearest != null) {
                mob.m_6710_(nearest);
            }
        } catch (Throwable ignored) {
        } finally {
            HuntCycle.tick(event);
        }
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        ServerJumpscare.onAttack(event);
    }

    /**
     * Sprint-jumping players get a 0.2 push against their facing direction, the size of the
     * vanilla sprint-jump boost.
     */
    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        if (!event.getEntity().m_20142_()) return;
        Entity player = event.getEntity();
        // 0.017453292 is pi/180, the same conversion RexSmash does with Math.toRadians on this
        // yaw.
        float yaw = player.m_146908_() * 0.017453292F;
        Vec3 vel = player.m_20184_();
        // The added vector is (sin yaw, -cos yaw) times 0.2, exactly opposite RexSmash's forward
        // vector. At yaw 0, z drops by 0.2; at yaw 90, x grows by 0.2. Vertical speed is kept.
        player.m_20334_(vel.f_82479_ + Math.sin(yaw) * 0.2, vel.f_82480_, vel.f_82481_ - Math.cos(yaw) * 0.2);
    }
}
