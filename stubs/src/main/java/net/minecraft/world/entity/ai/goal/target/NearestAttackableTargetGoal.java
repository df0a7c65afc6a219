/* Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Targets the nearest attackable entity of a class within the follow range (4 blocks up and down), checked 1 in 10 selections. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval = 10;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        // Minecraft halves the interval passed in, so its default of 10 gives a check on 1 in 5
        // selections; this stub keeps 10, so it checks 1 in 10.
        if (randomInterval > 0 && f_26135_.hostRandom().nextInt(randomInterval) != 0) return false;
        findTarget();
        return targetMob != null;
    }

    protected void findTarget() {
        targetMob = null;
        double best = Double.MAX_VALUE;
        double range = m_7623_();
        Iterable<? extends LivingEntity> candidates = Player.class.isAssignableFrom(targetType) || targetType.isAssignableFrom(Player.class)
                ? f_26135_.m_9236_().m_6907_()
                : f_26135_.m_9236_().m_6443_(targetType, f_26135_.m_20191_().m_82377_(range, 4.0, range), e -> true);
        for (LivingEntity e : candidates) {
            if (!targetType.isInstance(e) || Math.abs(e.m_20186_() - f_26135_.m_20186_()) > 4.0 + f_26135_.m_20206_()) continue;
            if (!canAttack(e, mustSee)) continue;
            double d = f_26135_.m_20280_(e);
            if (d < best) { best = d; targetMob = e; }
        }
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(targetMob);
        super.m_8056_();
    }
}
