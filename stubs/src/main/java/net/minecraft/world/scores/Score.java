/* Stand-in for Minecraft's net.minecraft.world.scores.Score, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.scores;

/** One holder's score in one objective. */
public class Score {
    private final String owner;
    private final Objective objective;
    private int score;

    Score(String owner, Objective objective) { this.owner = owner; this.objective = objective; }

    public int m_83400_() { return score; }           // getScore
    public void m_83402_(int value) { score = value; } // setScore

    public String hostOwner() { return owner; }
    public Objective hostObjective() { return objective; }

    @Override public String toString() { return owner + "/" + objective.hostName() + "=" + score; }
}
