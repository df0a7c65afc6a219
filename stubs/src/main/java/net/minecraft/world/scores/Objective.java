/* Stand-in for Minecraft's net.minecraft.world.scores.Objective, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.scores;

/** A named scoreboard objective. */
public class Objective {
    private final Scoreboard scoreboard;
    private final String name;

    Objective(Scoreboard scoreboard, String name) { this.scoreboard = scoreboard; this.name = name; }

    public String hostName() { return name; }
    public Scoreboard hostScoreboard() { return scoreboard; }

    @Override public String toString() { return "Objective{" + name + "}"; }
}
