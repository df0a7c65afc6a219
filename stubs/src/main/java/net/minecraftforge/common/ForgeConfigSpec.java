/* Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A config spec over a NightConfig TOML file: values are defined by path with defaults, comments
 * and ranges; loading fills missing or wrong values with their defaults, clamps out-of-range
 * numbers and writes the corrected file back.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedConfig config;
    private CommentedFileConfig file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    /** Writes the current values to the config file (no-op before the file is loaded). */
    public void save() {
        if (file != null) file.save();
    }

    /** Host: loads (or creates) the file, corrects it and keeps it as this spec's config. */
    public void hostLoad(Path path) {
        try {
            if (path.getParent() != null) Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new RuntimeException("Cannot create config directory for " + path, e);
        }
        CommentedFileConfig f = CommentedFileConfig.builder(path, TomlFormat.instance())
                .sync().preserveInsertionOrder().build();
        f.load();
        // Read what the file holds, then write it back in the spec's order with corrected values.
        Map<List<String>, Object> read = new LinkedHashMap<>();
        for (ConfigValue<?> v : values) read.put(v.path, f.get(v.path));
        f.clear();
        for (ConfigValue<?> v : values) {
            Object raw = read.get(v.path);
            Object fixed = v.correct(raw);
            if (raw != null && !fixed.equals(raw))
                System.out.println("[config] " + path + ": " + String.join(".", v.path) + " = " + raw + " corrected to " + fixed);
            f.set(v.path, fixed);
            if (v.comment != null) f.setComment(v.path, v.comment);
        }
        for (Map.Entry<List<String>, String> c : sectionComments.entrySet())
            if (f.contains(c.getKey())) f.setComment(c.getKey(), c.getValue());
        f.save();
        file = f;
        config = f;
    }

    /** Host: true once a file has been loaded. */
    public boolean isLoaded() { return config != null; }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String pendingComment;

        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            current.add(section);
            if (pendingComment != null) sectionComments.put(List.copyOf(current), pendingComment);
            pendingComment = null;
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) throw new IllegalArgumentException("Attempted to pop past the root of the config");
            current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, takeComment()));
        }

        public ConfigValue<String> define(String name, String defaultValue) {
            return add(new ConfigValue<>(path(name), defaultValue, String.class, takeComment()));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            String c = takeComment();
            String range = "Range: " + min + " ~ " + max;
            return add(new IntValue(path(name), defaultValue, min, max, c == null ? range : c + "\n" + range));
        }

        public ForgeConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("Config built with unpopped sections: " + current);
            return new ForgeConfigSpec(List.copyOf(values), new LinkedHashMap<>(sectionComments));
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(current);
            p.add(name);
            return List.copyOf(p);
        }

        private String takeComment() {
            String c = pendingComment;
            pendingComment = null;
            return c;
        }

        private <V extends ConfigValue<?>> V add(V v) {
            values.add(v);
            return v;
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        final Class<T> type;
        final String comment;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Class<T> type, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.type = type;
            this.comment = comment;
        }

        /** The current value; like Forge, it fails before the config file is loaded. */
        public T get() {
            if (spec == null || spec.config == null)
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            return type.cast(correct(spec.config.get(path)));
        }

        /** Sets the value in memory; {@link ForgeConfigSpec#save()} writes it. */
        public void set(T value) {
            if (spec == null || spec.config == null)
                throw new IllegalStateException("Cannot set config value before config is loaded.");
            spec.config.set(path, correct(value));
        }

        /** The value to keep for {@code raw}: itself when valid, else the default. */
        Object correct(Object raw) {
            return type.isInstance(raw) ? raw : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, Boolean.class, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        final int min, max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, Integer.class, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Number n) || raw instanceof Double || raw instanceof Float) return defaultValue;
            long v = n.longValue();
            return (int) Math.max(min, Math.min(max, v));
        }
    }
}
