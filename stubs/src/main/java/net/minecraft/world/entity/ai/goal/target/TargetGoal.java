/* Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.TargetGoal, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * A goal that picks the mob's target. It keeps it while the target is alive, attackable (not a
 * creative or spectator player), within the follow range and (when mustSee) seen at least every 3 seconds.
 */
public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_; // mob
    protected final boolean mustSee;
    @Nullable protected LivingEntity targetMob;
    protected int unseenMemoryTicks = 60;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.mustSee = mustSee;
    }

    protected double m_7623_() { return f_26135_.getAttributeValue(Attributes.f_22277_); } // getFollowDistance

    /** Host: whether the mob may have this entity as a target at all. */
    protected boolean canAttack(@Nullable LivingEntity target, boolean needSight) {
        if (target == null || target == f_26135_ || !target.m_6084_()) return false;
        if (target instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        if (f_26135_.m_20280_(target) > m_7623_() * m_7623_()) return false;
        return !needSight || f_26135_.m_142582_(target);
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) target = targetMob;
        if (!canAttack(target, false)) return false;
        if (mustSee) {
            if (f_26135_.m_142582_(target)) unseenTicks = 0;
            else if (++unseenTicks > adjustedTickDelay(unseenMemoryTicks)) return false;
        }
        f_26135_.m_6710_(target);
        return true;
    }

    @Override public void m_8056_() { unseenTicks = 0; }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        targetMob = null;
    }
}
