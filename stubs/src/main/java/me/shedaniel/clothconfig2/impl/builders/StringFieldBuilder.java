/* Stand-in for Cloth Config's me.shedaniel.clothconfig2.impl.builders.StringFieldBuilder, written for this project from the mod's calls; not the real code. */
package me.shedaniel.clothconfig2.impl.builders;

import java.util.List;
import net.minecraft.network.chat.Component;

public class StringFieldBuilder extends FieldBuilder<String, StringFieldBuilder> {
    public StringFieldBuilder(Component name, String value) { super(name, value); }

    public StringFieldBuilder setTooltip(Component... lines) {
        tooltip.clear();
        tooltip.addAll(List.of(lines));
        return this;
    }
}
