/* Stand-in for Cloth Config's me.shedaniel.clothconfig2.api.ConfigBuilder, written for this project from the mod's calls; not the real code. */
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigBuilder {
    private Screen parent;
    private Component title;
    private Runnable savingRunnable;
    private final ConfigEntryBuilder entryBuilder = new ConfigEntryBuilder();
    private final List<ConfigCategory> categories = new ArrayList<>();

    private ConfigBuilder() {}

    public static ConfigBuilder create() { return new ConfigBuilder(); }

    public ConfigBuilder setParentScreen(Screen parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(Component title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable runnable) {
        this.savingRunnable = runnable;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() { return entryBuilder; }

    /** The category with that title (same text), made when new. */
    public ConfigCategory getOrCreateCategory(Component categoryTitle) {
        for (ConfigCategory c : categories)
            if (c.hostTitle().getString().equals(categoryTitle.getString())) return c;
        ConfigCategory c = new ConfigCategory(categoryTitle);
        categories.add(c);
        return c;
    }

    /** The config screen, keeping its categories and entries. */
    public Screen build() {
        return new ClothConfigScreen(title, parent, List.copyOf(categories), savingRunnable);
    }
}
