/* Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.Goal, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** A piece of mob behaviour run by a GoalSelector; its flags say which controls it takes over. */
public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public Goal() {}

    public abstract boolean m_8036_(); // canUse
    public boolean m_8045_() { return m_8036_(); } // canContinueToUse
    public void m_8056_() {} // start
    public void m_8041_() {} // stop
    public void m_8037_() {} // tick
    public boolean m_183429_() { return false; } // requiresUpdateEveryTick
    public boolean isInterruptable() { return true; }

    public void m_7021_(EnumSet<Flag> flags) { this.flags.clear(); this.flags.addAll(flags); } // setFlags
    public EnumSet<Flag> getFlags() { return flags; }

    /** Host: a delay in ticks as the goal sees it (goals run every other tick unless they ask for every tick). */
    protected int adjustedTickDelay(int ticks) { return m_183429_() ? ticks : (ticks + 1) / 2; }

    @Override public String toString() { return getClass().getSimpleName(); }
}
