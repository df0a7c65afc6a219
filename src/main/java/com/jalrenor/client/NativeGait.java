/*
 * Each tick, measures the entity's horizontal movement since the previous tick and uses it to
 * drive the gait state. When m_6162_() is true the distance is divided by 0.3. The speed is
 * smoothed into animSpeed and moveBlend is ramped; the run flag uses hysteresis. animPhase
 * advances by AnimBlend.step and is rebased to stay small.
 */
package com.jalrenor.client;

import com.jalrenor.entity.TRexEntity;

public final class NativeGait {
    public static void tick(TRexEntity entity) {
        double dx = entity.m_20185_() - entity.f_19854_;
        double dz = entity.m_20189_() - entity.f_19856_;
        float effectiveScale = entity.m_6162_() ? 0.3f : 1.0f;
        float speed = (float) Math.sqrt(dx * dx + dz * dz) / effectiveScale;
        // Speeds that are not finite or above 2 count as 0, so large jumps in position do not
        // spike the gait.
        if (!Float.isFinite(speed) || speed > 2f) speed = 0;

        // animSpeed moves 35% of the way to the measured speed each tick.
        entity.animSpeed = entity.animSpeed + (speed - entity.animSpeed) * 0.35f;
        entity.moveBlendO = entity.moveBlend;

        float targetBlend = speed > 0.002f ? 1.0f : 0.0f;
        // Changes by at most 0.2 per tick, so going from 0 to 1 takes 5 ticks.
        entity.moveBlend += Math.max(-0.2f, Math.min(0.2f, targetBlend - entity.moveBlend));

        // Hysteresis: a running rex keeps running down to a lower speed than it needs to start running
        entity.animRun = entity.animRun
                ? entity.animSpeed > 0.15743601f
                : entity.animSpeed > 0.19736077f;

        float advance = AnimBlend.step(entity, entity.animRun, speed, entity.moveBlend, entity.animPhase);
        entity.animPhaseO = entity.animPhase;
        entity.animPhase = entity.animPhase + advance;
        // Both phase values drop by the same whole number, which keeps their difference for
        // interpolation. Example: 1024.25 becomes 0.25.
        if (entity.animPhase > 1024f) {
            float shift = (float) Math.floor(entity.animPhase);
            entity.animPhase -= shift;
            entity.animPhaseO -= shift;
        }
    }

    private NativeGait() {
    }
}
