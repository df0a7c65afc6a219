/* Stand-in for Cloth Config's me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder, written for this project from the mod's calls; not the real code. */
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.network.chat.Component;

public class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanToggleBuilder> {
    public BooleanToggleBuilder(Component name, boolean value) { super(name, value); }
}
