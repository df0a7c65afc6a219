/*
 * Each client tick, finds every T-rex whose synced scare-target id equals the local player's
 * entity id. While any such T-rex exists, the player is slowed, and one animated jumpscare is
 * started for each T-rex that newly targets the player. FIRED carries across ticks and records
 * which T-rexes have already fired. Jumpscare.start is shared with the scare code and marks the
 * running scare window, so a new scare never starts inside one.
 */
package com.jalrenor.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;

/** Starts the jumpscare while the player is still alive, once a T-rex's synced scare
 *  target names this player. Also slows the player while any T-rex targets them. */
public final class PreDeathJumpscare {

    /* T-rex entities a pre-death jumpscare has already been fired for. Entries are
     * dropped once the entity no longer targets this player.
     *
     * Use a WeakHashMap so unloaded/dead entities are auto-evicted. */
    private static final java.util.Set<com.jalrenor.entity.TRexEntity> FIRED =
        java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /**
     * rexClientSlow runs before the phase check, so the slow is recomputed on both the START and
     * END phase of every tick.
     */
    public static void onTick(TickEvent.ClientTickEvent event) {rexClientSlow();
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91073_ == null || mc.f_91074_ == null
                || !mc.f_91074_.m_6084_() || mc.f_91074_.m_21224_()) {
            // Clearing FIRED here lets the same T-rex scare a respawned player again.
            FIRED.clear();
            AnimatedJumpscare.cancel();
            Jumpscare.start = -1L;
            return;
        }

        // Find a not-yet-fired T-rex targeting this player and prune detargeted entities
        com.jalrenor.entity.TRexEntity unfiredTarget = null;
        // Any T-rex missing from stillTracking is dropped from FIRED by retainAll, so a T-rex that
        // loses and then regains this player fires again. unfiredTarget ends up as the last
        // unfired match in iteration order; no distance is compared.
        java.util.Set<com.jalrenor.entity.TRexEntity> stillTracking = new java.util.HashSet<>();
        for (net.minecraft.world.entity.Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof com.jalrenor.entity.TRexEntity t)) continue;
            int targetId = t.m_20088_().m_135370_(com.jalrenor.ai.ChaseState.SCARE_TARGET);
            if (targetId != mc.f_91074_.m_19879_()) continue;
            stillTracking.add(t);
            if (!FIRED.contains(t)) unfiredTarget = t;
        }
        FIRED.retainAll(stillTracking);

        // A screen is open -> stand down and clear any running scare window.
        if (mc.f_91080_ != null) {
            AnimatedJumpscare.cancel();
            Jumpscare.start = -1L;
            return;
        }

        // Never stack a fresh scare inside a still-running 3.2 s scare window.
        long now = System.currentTimeMillis();
        // Example: a scare began at 10000 ms. At 13000 ms the gap is 3000, so nothing happens; at
        // 13201 ms the window has ended. A target found during the window is not added to FIRED,
        // so it still fires afterwards if it keeps targeting.
        if (Jumpscare.start >= 0 && now - Jumpscare.start <= Jumpscare.DURATION) {
            return;
        }
        Jumpscare.start = -1L; // window is over

        if (unfiredTarget != null) {
            // Marking the T-rex before starting stops the next tick from firing it a second time;
            // begin's return value becomes the new window start.
            FIRED.add(unfiredTarget);
            Jumpscare.start = AnimatedJumpscare.begin(mc);
            System.out.println("[jalrenor] Started server-confirmed pre-death jumpscare for "
                + "player " + mc.f_91074_.m_19879_() + ".");
        }
    }

    private PreDeathJumpscare() {}

    /** Applies a movement slow to the player while any T-rex targets them, and removes it otherwise. */
    private static void rexClientSlow() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc == null) return;
        net.minecraft.client.player.LocalPlayer p = mc.f_91074_;
        if (p == null) return;
        boolean rexNear = false;
        // With no world, or a dead player, rexNear stays false and the slow is only removed.
        if (mc.f_91073_ != null && p.m_6084_()) {
            for (net.minecraft.world.entity.Entity e : mc.f_91073_.m_104735_()) {
                if (!(e instanceof com.jalrenor.entity.TRexEntity t)) continue;
                int targetId = t.m_20088_().m_135370_(com.jalrenor.ai.ChaseState.SCARE_TARGET);
                if (targetId == p.m_19879_()) { rexNear = true; break; }
            }
        }
        net.minecraft.world.entity.ai.attributes.AttributeInstance spd = p.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_);
        if (spd != null) {
            // The modifier is removed by its fixed UUID and re-added on every call, so at most one
            // copy exists. MULTIPLY_TOTAL at -0.7 leaves 30% of the final speed.
            java.util.UUID slowId = java.util.UUID.fromString("7a1c3e52-4b8d-4f1e-9a63-52e1d0c7b4a9");
            spd.m_22120_(slowId);
            if (rexNear) spd.m_22118_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                slowId, "jalrenor_attack_slow", -0.7D, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }
}
