/* Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Targets whatever last hurt the mob (unless its class is one of the ignored ones), once per hurt. */
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp = -1;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = f_26135_.getLastHurtByMob();
        if (attacker == null || f_26135_.getLastHurtByMobTimestamp() == timestamp) return false;
        for (Class<?> c : toIgnoreDamage) if (c.isInstance(attacker)) return false;
        return canAttack(attacker, false);
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26135_.getLastHurtByMob());
        targetMob = f_26135_.m_5448_();
        timestamp = f_26135_.getLastHurtByMobTimestamp();
        unseenMemoryTicks = 300;
        super.m_8056_();
    }
}
