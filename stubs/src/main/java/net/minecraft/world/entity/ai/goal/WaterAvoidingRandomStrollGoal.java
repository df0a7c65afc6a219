/* Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** Now and then (1 in 60 selections) walks to a random dry spot up to 10 blocks away, inside the mob's restriction. */
public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private double wantedX, wantedY, wantedZ;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // Minecraft also refuses to start when the mob has passengers or has been idle for 100
        // ticks or more; this stub checks neither.
        if (mob.hostRandom().nextInt(60) != 0) return false;
        BlockPos pos = randomDrySpot();
        if (pos == null) return false;
        wantedX = pos.m_123341_() + 0.5; wantedY = pos.m_123342_(); wantedZ = pos.m_123343_() + 0.5;
        return true;
    }

    private BlockPos randomDrySpot() {
        Level level = mob.m_9236_();
        for (int attempt = 0; attempt < 10; attempt++) {
            // Minecraft searches up to 15 blocks out when the mob is in water; here the range
            // never exceeds 10.
            BlockPos base = mob.hasRestriction() ? mob.getRestrictCenter() : mob.m_20183_();
            int range = mob.hasRestriction() ? Math.max(1, Math.min(10, (int) mob.getRestrictRadius() - 1)) : 10;
            int x = base.m_123341_() + mob.hostRandom().nextInt(2 * range + 1) - range;
            int z = base.m_123343_() + mob.hostRandom().nextInt(2 * range + 1) - range;
            for (int y = mob.m_20183_().m_123342_() + 7; y >= mob.m_20183_().m_123342_() - 7; y--) {
                BlockPos feet = new BlockPos(x, y, z);
                if (!level.m_8055_(feet.m_7495_()).m_280555_() || level.m_8055_(feet).m_280555_()) continue;
                if (!level.m_6425_(feet).m_76178_() || !level.m_6425_(feet.m_7495_()).m_76178_()) break;
                if (mob.isWithinRestriction(feet)) return feet;
                break;
            }
        }
        return null;
    }

    @Override public boolean m_8045_() { return !mob.m_21573_().m_26571_(); }
    @Override public void m_8056_() { mob.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speedModifier); }
    @Override public void m_8041_() { mob.m_21573_().m_26573_(); }
}
