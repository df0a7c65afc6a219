/* Stand-in for Cloth Config's me.shedaniel.clothconfig2.impl.builders.FieldBuilder, written for this project from the mod's calls; not the real code. */
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

/** Common part of the field builders: label, start value, default and save consumer. */
public abstract class FieldBuilder<T, B extends FieldBuilder<T, B>> {
    protected final Component name;
    protected final T value;
    protected T defaultValue;
    protected Consumer<T> saveConsumer;
    protected final List<Component> tooltip = new ArrayList<>();

    protected FieldBuilder(Component name, T value) {
        this.name = name;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public B setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return (B) this;
    }

    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(name, value, defaultValue, saveConsumer, tooltip, fit());
    }

    /** How an edited value is kept valid (identity unless a range applies). */
    protected UnaryOperator<T> fit() { return UnaryOperator.identity(); }
}
