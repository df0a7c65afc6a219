/* Stand-in for Cloth Config's me.shedaniel.clothconfig2.gui.ClothConfigScreen, written for this project from the mod's calls; not the real code. */
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The screen ConfigBuilder builds: it keeps its entries, and its "Save" runs their consumers then the saving runnable. */
public class ClothConfigScreen extends Screen {
    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Component title, Screen parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    /** Host: the parent screen to return to. */
    public Screen hostParent() { return parent; }

    public List<ConfigCategory> hostCategories() { return categories; }

    /** Host: every entry of every category, in order. */
    public List<AbstractConfigListEntry<?>> hostEntries() {
        List<AbstractConfigListEntry<?>> all = new ArrayList<>();
        for (ConfigCategory c : categories) all.addAll(c.hostEntries());
        return all;
    }

    /** Host: the entry whose label reads {@code name}, or null. */
    public AbstractConfigListEntry<?> hostEntry(String name) {
        for (AbstractConfigListEntry<?> e : hostEntries())
            if (e.hostName().getString().equals(name)) return e;
        return null;
    }

    /** Host: presses "Save": each entry's save consumer gets its value, then the saving runnable runs. */
    public void hostSave() {
        for (AbstractConfigListEntry<?> e : hostEntries()) e.hostSave();
        if (savingRunnable != null) savingRunnable.run();
    }
}
