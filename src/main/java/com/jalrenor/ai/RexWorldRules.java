/*
 * Cancels two kinds of Forge events at highest priority, ahead of normal-priority listeners:
 * entity joins for non-rex Enemy instances, and living attacks whose causing entity is a rex that
 * HuntCycle reports paused or stalking. Both act only where the level's f_46443_ flag is false.
 */
package com.jalrenor.ai;

import com.jalrenor.entity.TRexEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Global world rules: newly spawned hostile mobs other than the rex are blocked,
 * and the adult rex deals no damage while paused or stalking.
 */
@Mod.EventBusSubscriber(modid = "jalrenor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RexWorldRules {
    private RexWorldRules() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onJoin(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        // Entities loaded from disk pass, so only newly added ones are cancelled.
        if (!event.getLevel().f_46443_
                && !event.loadedFromDisk()
                && entity instanceof Enemy
                && !(entity instanceof TRexEntity)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (event.getSource() == null) {
            return;
        }
        // A rex for which m_6162_ returns true is exempt, as is any attack whose m_7639_ entity is
        // not a rex.
        if (!(event.getSource().m_7639_() instanceof TRexEntity rex) || rex.m_6162_()) {
            return;
        }
        if (HuntCycle.paused(rex) || HuntCycle.stalking(rex)) {
            event.setCanceled(true);
        }
    }
}
