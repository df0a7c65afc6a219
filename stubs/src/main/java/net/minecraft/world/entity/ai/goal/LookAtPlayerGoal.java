/* Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.LookAtPlayerGoal, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Sometimes (2% of selections) looks at the nearest entity of a class within a distance for 2-4 seconds. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    @Nullable protected LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.hostRandom().nextFloat() >= 0.02F) return false;
        if (mob.m_5448_() != null) lookAt = mob.m_5448_();
        else {
            lookAt = null;
            double best = (double) lookDistance * lookDistance;
            for (LivingEntity e : mob.m_9236_().m_6443_(lookAtType, mob.m_20191_().m_82377_(lookDistance, 3.0, lookDistance), e -> e != mob && e.m_6084_())) {
                if (e instanceof Player p && p.m_5833_()) continue;
                double d = mob.m_20280_(e);
                if (d <= best) { best = d; lookAt = e; }
            }
        }
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return lookAt != null && lookAt.m_6084_() && mob.m_20280_(lookAt) <= (double) lookDistance * lookDistance && lookTime > 0;
    }

    @Override public void m_8056_() { lookTime = adjustedTickDelay(40 + mob.hostRandom().nextInt(40)); }
    @Override public void m_8041_() { lookAt = null; }

    @Override
    public void m_8037_() {
        if (lookAt == null || !lookAt.m_6084_()) return;
        mob.m_21563_().setLookAt(lookAt.m_20185_(), lookAt.m_20188_(), lookAt.m_20189_(), 10.0F, 40.0F);
        lookTime--;
    }
}
