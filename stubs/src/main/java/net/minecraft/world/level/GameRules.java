/* Stand-in for Minecraft's net.minecraft.world.level.GameRules, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** A level's game rules (the boolean rules the mod reads), each at the game's default until set. */
public class GameRules {
    public static final Key<BooleanValue> f_46132_ = new Key<>("mobGriefing", true); // RULE_MOBGRIEFING

    private final Map<Key<?>, BooleanValue> values = new HashMap<>();

    public GameRules() {}

    public boolean m_46207_(Key<BooleanValue> key) { return value(key).value; } // getBoolean

    /** Host: sets a boolean rule (as "/gamerule NAME VALUE" would). */
    public void hostSet(Key<BooleanValue> key, boolean value) { value(key).value = value; }

    private BooleanValue value(Key<BooleanValue> key) {
        return values.computeIfAbsent(key, k -> new BooleanValue(key.defaultValue));
    }

    /** The name of a rule. */
    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        private Key(String id, boolean defaultValue) { this.id = id; this.defaultValue = defaultValue; }

        public String hostId() { return id; }
        @Override public String toString() { return id; }
    }

    /** The value of a boolean rule. */
    public static final class BooleanValue {
        private boolean value;

        private BooleanValue(boolean value) { this.value = value; }

        public boolean hostGet() { return value; }
        @Override public String toString() { return Boolean.toString(value); }
    }
}
