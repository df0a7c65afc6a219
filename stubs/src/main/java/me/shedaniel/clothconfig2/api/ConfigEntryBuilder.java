/* Stand-in for Cloth Config's me.shedaniel.clothconfig2.api.ConfigEntryBuilder, written for this project from the mod's calls; not the real code. */
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntSliderBuilder;
import me.shedaniel.clothconfig2.impl.builders.StringFieldBuilder;
import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {
    ConfigEntryBuilder() {}

    public BooleanToggleBuilder startBooleanToggle(Component name, boolean value) {
        return new BooleanToggleBuilder(name, value);
    }

    public StringFieldBuilder startStrField(Component name, String value) {
        return new StringFieldBuilder(name, value);
    }

    public IntSliderBuilder startIntSlider(Component name, int value, int min, int max) {
        return new IntSliderBuilder(name, value, min, max);
    }
}
