/*
 * Keeps a target only while m_6084_ holds, it is not a player with m_7500_ or m_5833_, it is
 * within m_7623_ by squared distance, and CityPursuit.allowStalking permits it.
 */
package com.jalrenor.entity;

import com.jalrenor.ai.CityPursuit;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

public class StalkTargetGoal extends NearestAttackableTargetGoal<LivingEntity> {
    public StalkTargetGoal(Mob mob, Class<?> type, boolean lineOfSight) {
        super(mob, (Class) type, lineOfSight);
    }

    public boolean m_8045_() {
        LivingEntity target = this.f_26135_.m_5448_();
        // The non-short-circuit & evaluates allowStalking on every call.
        return (target != null && target.m_6084_() ? target instanceof Player player && (player.m_7500_() || player.m_5833_())
                ? false : this.f_26135_.m_20280_(target) <= this.m_7623_() * this.m_7623_() : false)
                & CityPursuit.allowStalking(this.f_26135_);
    }

    @Override
    public boolean m_8036_() {
        // allowStalking is checked first, so the parent search is skipped while stalking is not
        // allowed.
        return CityPursuit.allowStalking(this.f_26135_) && super.m_8036_();
    }
}
