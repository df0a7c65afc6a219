/* Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.MeleeAttackGoal, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;

/** Walks to the mob's target and hits it (doHurtTarget) when it is in reach, at most once every 20 ticks. */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextPathRecalculation, ticksUntilNextAttack;
    private long lastCanUseCheck;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private static boolean untouchable(LivingEntity target) {
        return target instanceof Player p && (p.m_5833_() || p.m_7500_());
    }

    @Override
    public boolean m_8036_() {
        // The game checks whether to start at most once every 20 ticks (path finding is costly).
        long now = mob.m_9236_().m_46467_();
        if (now - lastCanUseCheck < 20L) return false;
        lastCanUseCheck = now;
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        Path path = mob.m_21573_().m_6570_(target, 0);
        return path != null || mob.m_20280_(target) <= attackReachSqr(target);
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || untouchable(target)) return false;
        if (!followingTargetEvenIfNotSeen) return !mob.m_21573_().m_26571_();
        return mob.isWithinRestriction(target.m_20183_());
    }

    @Override
    public void m_8056_() {
        // Minecraft starts along the path found in canUse and sets the mob aggressive (clearing
        // that again in stop); this stub asks for a fresh path to the target here and never sets
        // aggressive.
        mob.m_21573_().m_5624_(mob.m_5448_(), speedModifier);
        ticksUntilNextPathRecalculation = 0;
        ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() {
        LivingEntity target = mob.m_5448_();
        if (target != null && untouchable(target)) mob.m_6710_(null);
        mob.m_21573_().m_26573_();
    }

    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double distSqr = mob.m_20280_(target);
        ticksUntilNextPathRecalculation = Math.max(ticksUntilNextPathRecalculation - 1, 0);
        // Minecraft also re-paths only when the target has moved at least one block from where the
        // last path aimed, or on a 5% chance; this stub re-paths whenever the timer runs out.
        if ((followingTargetEvenIfNotSeen || mob.m_142582_(target)) && ticksUntilNextPathRecalculation <= 0) {
            ticksUntilNextPathRecalculation = 4 + mob.hostRandom().nextInt(7);
            if (distSqr > 1024.0) ticksUntilNextPathRecalculation += 10;
            else if (distSqr > 256.0) ticksUntilNextPathRecalculation += 5;
            if (!mob.m_21573_().m_5624_(target, speedModifier)) ticksUntilNextPathRecalculation += 15;
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        if (distSqr <= attackReachSqr(target) && ticksUntilNextAttack <= 0) {
            ticksUntilNextAttack = 20;
            // Minecraft swings the main hand before doHurtTarget; this stub does not.
            mob.doHurtTarget(target);
        }
    }

    protected double attackReachSqr(LivingEntity target) {
        return mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F + target.m_20205_();
    }
}
