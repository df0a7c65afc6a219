/* Stand-in for Cloth Config's me.shedaniel.clothconfig2.impl.builders.IntSliderBuilder, written for this project from the mod's calls; not the real code. */
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.UnaryOperator;
import net.minecraft.network.chat.Component;

/** A slider from min to max: its value always stays in that range. */
public class IntSliderBuilder extends FieldBuilder<Integer, IntSliderBuilder> {
    private final int min, max;

    public IntSliderBuilder(Component name, int value, int min, int max) {
        super(name, value);
        this.min = min;
        this.max = max;
    }

    @Override
    protected UnaryOperator<Integer> fit() { return v -> v == null ? null : Math.max(min, Math.min(max, v)); }
}
