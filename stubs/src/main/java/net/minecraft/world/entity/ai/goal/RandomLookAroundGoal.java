/* Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.RandomLookAroundGoal, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

/** Sometimes (2% of selections) looks in a random direction for 1-2 seconds. */
public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private double relX, relZ;
    private int lookTime;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean m_8036_() { return mob.hostRandom().nextFloat() < 0.02F; }
    @Override public boolean m_8045_() { return lookTime >= 0; }
    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8056_() {
        double a = Math.PI * 2 * mob.hostRandom().nextDouble();
        relX = Math.cos(a);
        relZ = Math.sin(a);
        lookTime = 20 + mob.hostRandom().nextInt(20);
    }

    @Override
    public void m_8037_() {
        lookTime--;
        mob.m_21563_().setLookAt(mob.m_20185_() + relX, mob.m_20188_(), mob.m_20189_() + relZ, 10.0F, 40.0F);
    }
}
