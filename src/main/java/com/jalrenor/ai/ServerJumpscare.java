/*
 * Turns a rex's hit on a server-side player into a delayed kill: the attack handler cancels the
 * damage, records a pending entry with a deadline 80 game ticks ahead, slows the player and writes
 * the player's id into the rex's SCARE_TARGET synced value. The tick handler checks that entry on
 * each player tick. It drops the entry once the level is gone or the player no longer qualifies,
 * and at the deadline it clears the entry and deals a Float.MAX_VALUE hit. Both handlers share the
 * PENDING map, and clear undoes the slow and resets the rex only if it still points at this
 * player.
 */
package com.jalrenor.ai;

import com.jalrenor.entity.TRexEntity;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public final class ServerJumpscare {
    /**
     * Keys are held weakly, so an entry does not keep a removed player object alive; there is at
     * most one entry per player, since onAttack returns when one exists.
     */
    private static final WeakHashMap<Player, Pending> PENDING = new WeakHashMap<>();

    public static void onAttack(LivingAttackEvent event) {
        if(!(event.getEntity() instanceof Player player)) return;
        Level level = player.m_9236_();
        if(level.f_46443_) return;
        DamageSource source = event.getSource();
        Entity attacker = source == null ? null : source.m_7639_();
        if(!(attacker instanceof TRexEntity rex) || player.m_7500_() || player.m_5833_() || !player.m_6084_()) return;

        // Every rex hit is cancelled; the first one queues the jumpscare and delays the kill.
        event.setCanceled(true);
        // A second hit while pending, or a hit from a rex whose SCARE_TARGET is already 0 or more
        // (clear writes -1 for none), stays cancelled but queues nothing.
        if(PENDING.containsKey(player) || rex.m_20088_().m_135370_(ChaseState.SCARE_TARGET) >= 0) return;

        // The deadline is in game time: queued at tick 1000, the kill lands on the first player
        // tick at or after 1080.
        PENDING.put(player, new Pending(rex, level, level.m_46467_() + 80L));
        rexSlow(player);
        rex.m_20088_().m_135381_(ChaseState.SCARE_TARGET, player.m_19879_());
        System.out.println("[jalrenor] Pre-death jumpscare queued for player " + player.m_19879_() + "; killing hit delayed 80 ticks.");
    }

    public static void onTick(LivingEvent.LivingTickEvent event) {
        if(!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) return;
        Pending pending = PENDING.get(player);
        if(pending == null) return;
        Level level = pending.level.get();
        // Dropping the entry when the level is gone or the player has died, become ineligible or
        // moved to another level stops the delayed kill from firing there.
        if(level == null || !player.m_6084_() || player.m_7500_() || player.m_5833_() || player.m_9236_() != level) {
            clear(player, pending); return;
        }
        if(level.m_46467_() < pending.deadline) return;

        // Clearing first removes the slow and releases the rex's target before the final hit.
        clear(player, pending);
        player.m_6469_(level.m_269111_().m_287172_(), Float.MAX_VALUE);
    }

    private static void clear(Player player, Pending pending) {
        rexUnslow(player);
        PENDING.remove(player);
        TRexEntity rex = pending.rex.get();
        // The target is reset only while the rex still holds this player's id, so a rex that has
        // switched to someone else keeps its new target.
        if(rex != null && rex.m_20088_().m_135370_(ChaseState.SCARE_TARGET) == player.m_19879_()) rex.m_20088_().m_135381_(ChaseState.SCARE_TARGET, -1);
    }

    private static final class Pending {
        final WeakReference<TRexEntity> rex; final WeakReference<Level> level; final long deadline;
        Pending(TRexEntity rex, Level level, long deadline) { this.rex = new WeakReference<>(rex); this.level = new WeakReference<>(level); this.deadline = deadline; }
    }
    private ServerJumpscare() {}

    private static void rexSlow(Player player) {
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if(speed != null) {
            // Removing by the fixed UUID before adding keeps exactly one copy of the slow, however
            // often it is applied.
            speed.m_22120_(UUID.fromString("7a1c3e52-4b8d-4f1e-9a63-52e1d0c7b4a9"));
            // MULTIPLY_TOTAL with -0.4 scales the final speed by 0.6, so 0.1 becomes 0.06.
            speed.m_22118_(new AttributeModifier(UUID.fromString("7a1c3e52-4b8d-4f1e-9a63-52e1d0c7b4a9"),"jalrenor_attack_slow", -0.4, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }
    private static void rexUnslow(Player player) {
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if(speed != null) speed.m_22120_(UUID.fromString("7a1c3e52-4b8d-4f1e-9a63-52e1d0c7b4a9"));
    }
}
