package com.jalrenor;

import com.jalrenor.entity.RexChaseGoal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * When a T-Rex joins a server level, adds a RexChaseGoal at priority 1 to its
 * goals unless it already has one. Rexes are matched by class name; errors
 * are printed and otherwise ignored.
 */
@Mod.EventBusSubscriber(modid = "jalrenor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RexPathing {
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        try {
            Entity entity = event.getEntity();
            if (!(entity instanceof PathfinderMob pm)) return;
            if (!"com.jalrenor.entity.TRexEntity".equals(entity.getClass().getName())) return;
            if (event.getLevel().f_46443_) return;
            // Give the rex the chase goal at high priority (lower number = runs first).
            for (WrappedGoal wrapped : pm.f_21345_.m_148105_()) {
                if (wrapped.m_26015_() instanceof RexChaseGoal) return; // already added
            }
            pm.f_21345_.m_25352_(1, new RexChaseGoal(pm));
        } catch (Throwable e) {
            // Never break world/entity loading.
            e.printStackTrace();
        }
    }
}
