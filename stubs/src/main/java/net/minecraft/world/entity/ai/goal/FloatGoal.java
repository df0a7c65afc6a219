/* Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.FloatGoal, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;

/** Keeps a mob swimming up while it is in water or lava. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP));
        if (mob.m_21573_() instanceof GroundPathNavigation ground) ground.setCanFloat(true);
    }

    @Override public boolean m_8036_() { return mob.m_20069_() || mob.m_20077_(); }
    @Override public boolean m_183429_() { return true; }
    @Override public void m_8037_() { if (mob.hostRandom().nextFloat() < 0.8F) mob.setJumping(true); }
}
