/* Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a mob's goals: running goals that can no longer continue stop; then, by priority, goals
 * that can be used start when each of their flags is free or held by a less important running
 * goal (which is stopped); then running goals tick.
 */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public GoalSelector() {}

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); } // addGoal

    public Set<WrappedGoal> m_148105_() { return availableGoals; } // getAvailableGoals

    /** Host: the goals running now. */
    public List<WrappedGoal> getRunningGoals() {
        List<WrappedGoal> out = new ArrayList<>();
        for (WrappedGoal g : availableGoals) if (g.isRunning()) out.add(g);
        return out;
    }

    /** Host: one full selection pass, then every running goal ticks. */
    public void tick() {
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        for (WrappedGoal g : goals) {
            if (g.isRunning() && !g.m_8045_()) g.m_8041_();
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().isRunning());
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal g : goals) {
            if (g.isRunning() || !flagsFree(g) || !g.m_8036_()) continue;
            for (Goal.Flag flag : g.getFlags()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null) holder.m_8041_();
                lockedFlags.put(flag, g);
            }
            g.m_8056_();
        }
        tickRunningGoals(true);
    }

    private boolean flagsFree(WrappedGoal g) {
        for (Goal.Flag flag : g.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(g)) return false;
        }
        return true;
    }

    /** Host: ticks the running goals (only those that ask for every tick unless all is true). */
    public void tickRunningGoals(boolean all) {
        for (WrappedGoal g : new ArrayList<>(availableGoals)) {
            if (g.isRunning() && (all || g.m_183429_())) g.m_8037_();
        }
    }
}
