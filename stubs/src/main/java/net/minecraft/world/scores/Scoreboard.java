/* Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Objectives by name, and each score holder's (player name or entity UUID string) scores in them. */
public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Map<Objective, Score>> scores = new HashMap<>();

    public Scoreboard() {}

    public Objective m_83477_(String name) { return objectives.get(name); } // getObjective (nullable)

    public Score m_83471_(String owner, Objective objective) { // getOrCreatePlayerScore
        return scores.computeIfAbsent(owner, k -> new LinkedHashMap<>())
                .computeIfAbsent(objective, o -> new Score(owner, o));
    }

    // ---- host members ----
    /** Host: adds an objective (as "scoreboard objectives add NAME dummy" would); fails when the name is taken. */
    public Objective hostAddObjective(String name) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists");
        Objective o = new Objective(this, name);
        objectives.put(name, o);
        return o;
    }
    public Collection<Objective> hostObjectives() { return Collections.unmodifiableCollection(objectives.values()); }
    /** Host: the holder's score, or null when it has none in that objective. */
    public Score hostScoreOrNull(String owner, String objective) {
        Objective o = objectives.get(objective);
        Map<Objective, Score> m = scores.get(owner);
        return o == null || m == null ? null : m.get(o);
    }
}
