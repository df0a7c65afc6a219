/* Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** One entity's value of one attribute: a base value plus modifiers. */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Attribute getAttribute() { return attribute; }

    public void m_22100_(double value) { baseValue = value; } // setBaseValue

    public double m_22115_() { return baseValue; } // getBaseValue

    public void m_22118_(AttributeModifier modifier) { // addTransientModifier
        if (modifiers.containsKey(modifier.getId())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.getId(), modifier);
    }

    public void m_22120_(UUID id) { modifiers.remove(id); } // removeModifier

    /** Host: the current modifiers. */
    public Collection<AttributeModifier> getModifiers() { return modifiers.values(); }

    /** Host: the base value with every modifier applied, kept in the attribute's range. */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.ADDITION) value += m.getAmount();
        double result = value;
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) result += value * m.getAmount();
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) result *= 1.0 + m.getAmount();
        return attribute.sanitizeValue(result);
    }
}
