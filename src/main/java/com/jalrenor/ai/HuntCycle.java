/*
 * Alternates each Rex that has a valid target between a stalking phase of STALK_TICKS and a
 * chasing phase of CHASE_TICKS. The phase and its counter are stored in the entity's persistent
 * data. tick advances the counter by one per call, flips the phase at the limit and stops
 * navigation. stalking reads the phase back, and holdTether uses it so that RexTether skips a Rex
 * that is stalking or paused.
 */
package com.jalrenor.ai;

import com.jalrenor.entity.TRexEntity;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

public final class HuntCycle {
    public static final int STALK_TICKS = 25 * 20;
    public static final int CHASE_TICKS = 60 * 20;

    private static final String PHASE = "rx_hunt_phase_v1";
    private static final String TICKS = "rx_hunt_ticks_v1";
    /**
     * Looked up reflectively once, when the class loads. If the lookup fails, class initialisation
     * fails too.
     */
    private static final Method DATA = findData();

    private static Method findData() {
        try { return Entity.class.getMethod("getPersistentData"); }
        catch (ReflectiveOperationException e) { throw new ExceptionInInitializerError(e); }
    }

    private static CompoundTag data(Entity entity) {
        try { return (CompoundTag) DATA.invoke(entity); }
        catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }

    public static boolean paused(Entity entity) {
        return entity.m_19880_().contains("rx_city_warmup")
            || entity.m_19880_().contains("rx_final_frozen");
    }

    public static boolean validTarget(LivingEntity target) {
        return target != null && target.m_6084_() && (!(target instanceof Player p)
            || !p.m_7500_() && !p.m_5833_());
    }

    public static boolean stalking(Mob mob) {
        return data(mob).m_128451_(PHASE) != 1;
    }

    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof TRexEntity rex)
            || rex.m_9236_().f_46443_ || rex.m_6162_() || !rex.m_6084_()
            || paused(rex) || !validTarget(rex.m_5448_())) return;

        CompoundTag tag = data(rex);
        // Any stored phase other than 1 is treated as stalking, phase 0.
        int phase = tag.m_128451_(PHASE) == 1 ? 1 : 0;
        int limit = phase == 0 ? STALK_TICKS : CHASE_TICKS;
        // The stored count is clamped into 0..limit-1 before one is added, so an out-of-range
        // value can neither skip nor stall the switch. For example, a stalk count of 499 becomes
        // 500, which meets the limit of 500, so the phase flips to chase with the count reset to
        // 0.
        int value = Math.max(0, Math.min(tag.m_128451_(TICKS), limit - 1)) + 1;
        if (value >= limit) {
            phase = 1 - phase;
            value = 0;
            rex.m_21573_().m_26573_();
        }
        tag.m_128405_(PHASE, phase);
        tag.m_128405_(TICKS, value);
    }

    public static boolean holdTether(LivingEvent.LivingTickEvent event) {
        return event.getEntity() instanceof TRexEntity rex && !rex.m_6162_()
            && (paused(rex) || validTarget(rex.m_5448_()) && stalking(rex));
    }

    private HuntCycle() {}
}
