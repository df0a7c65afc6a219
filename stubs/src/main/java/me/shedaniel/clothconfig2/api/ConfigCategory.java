/* Stand-in for Cloth Config's me.shedaniel.clothconfig2.api.ConfigCategory, written for this project from the mod's calls; not the real code. */
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

/** A titled list of entries on a config screen. */
public class ConfigCategory {
    private final Component title;
    private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();

    ConfigCategory(Component title) { this.title = title; }

    public ConfigCategory addEntry(AbstractConfigListEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    /** Host: the category title. */
    public Component hostTitle() { return title; }

    /** Host: the entries in the order added. */
    public List<AbstractConfigListEntry<?>> hostEntries() { return entries; }
}
