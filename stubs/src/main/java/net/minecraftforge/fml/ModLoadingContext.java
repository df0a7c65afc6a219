/* Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** Keeps what the mod registers while it is built: its configs and extension points. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String modId = "jalrenor";
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensions = new LinkedHashMap<>();

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, modId));
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensions.put(point, extension);
    }

    /** Host: the configs registered so far. */
    public List<ModConfig> hostConfigs() { return configs; }

    /** Host: the registered extension of that kind (e.g. ConfigScreenHandler.ConfigScreenFactory), or null. */
    public <T> T hostExtension(Class<T> point) {
        Supplier<?> s = extensions.get(point);
        return s == null ? null : point.cast(s.get());
    }

    /** Host: start loading a mod with this id; forgets what an earlier load registered. */
    public void hostBegin(String id) {
        modId = id;
        configs.clear();
        extensions.clear();
    }
}
