/* Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.WrappedGoal, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** A goal in a selector, with its priority and whether it is running. */
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public Goal m_26015_() { return goal; } // getGoal
    public int getPriority() { return priority; }
    public boolean isRunning() { return running; }

    /** Whether the other goal may take this one's flags: it must be more important (lower number). */
    public boolean canBeReplacedBy(WrappedGoal other) { return isInterruptable() && other.priority < priority; }

    @Override public boolean m_8036_() { return goal.m_8036_(); }
    @Override public boolean m_8045_() { return goal.m_8045_(); }
    @Override public boolean isInterruptable() { return goal.isInterruptable(); }
    @Override public void m_8056_() { if (!running) { running = true; goal.m_8056_(); } }
    @Override public void m_8041_() { if (running) { running = false; goal.m_8041_(); } }
    @Override public void m_8037_() { goal.m_8037_(); }
    @Override public boolean m_183429_() { return goal.m_183429_(); }
    @Override public EnumSet<Flag> getFlags() { return goal.getFlags(); }

    @Override public String toString() { return "WrappedGoal{" + priority + " " + goal + (running ? " running" : "") + "}"; }
}
