/* Stand-in for Cloth Config's me.shedaniel.clothconfig2.api.AbstractConfigListEntry, written for this project from the mod's calls; not the real code. */
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import net.minecraft.network.chat.Component;

/** One entry of a config screen: its name, edited value, default and save consumer. */
public class AbstractConfigListEntry<T> {
    private final Component name;
    private final T defaultValue;
    private final Consumer<T> saveConsumer;
    private final List<Component> tooltip;
    private final UnaryOperator<T> fit;
    private T value;

    public AbstractConfigListEntry(Component name, T value, T defaultValue, Consumer<T> saveConsumer,
            List<Component> tooltip, UnaryOperator<T> fit) {
        this.name = name;
        this.fit = fit;
        this.value = fit.apply(value);
        this.defaultValue = defaultValue;
        this.saveConsumer = saveConsumer;
        this.tooltip = List.copyOf(tooltip);
    }

    /** Host: the entry's label. */
    public Component hostName() { return name; }

    /** Host: the value shown (initial or edited). */
    public T hostValue() { return value; }

    /** Host: edit the value as a user would (sliders keep it within their range). */
    public void hostSetValue(T v) { value = fit.apply(v); }

    /** Host: "reset" button: back to the default value. */
    public void hostReset() { if (defaultValue != null) value = fit.apply(defaultValue); }

    public T hostDefault() { return defaultValue; }

    public List<Component> hostTooltip() { return tooltip; }

    /** Host: gives the value to the save consumer. */
    public void hostSave() { if (saveConsumer != null) saveConsumer.accept(value); }
}
