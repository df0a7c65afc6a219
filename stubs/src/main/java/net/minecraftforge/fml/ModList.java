/* Stand-in for Forge's net.minecraftforge.fml.ModList, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.fml;

import java.util.Set;
import java.util.TreeSet;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new TreeSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** Host: the ids of the mods present in this run. */
    public void hostSetLoaded(Set<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
    }
}
