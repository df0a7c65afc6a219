/* Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeSupplier, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes (with base values) an entity type starts with. */
public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    AttributeSupplier(Map<Attribute, Double> values) { this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values)); }

    /** Host: an empty builder. */
    public static Builder builder() { return new Builder(); }

    /** Host: the attributes and their base values. */
    public Map<Attribute, Double> values() { return values; }

    public boolean hasAttribute(Attribute attribute) { return values.containsKey(attribute); }

    /** Host: a fresh instance at this supplier's base value, or null when the attribute is not supplied. */
    public AttributeInstance createInstance(Attribute attribute) {
        Double base = values.get(attribute);
        return base == null ? null : new AttributeInstance(attribute, base);
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {}

        /** Host: adds an attribute at its default value. */
        public Builder add(Attribute attribute) { return m_22268_(attribute, attribute.getDefaultValue()); }

        public Builder m_22268_(Attribute attribute, double value) { // add
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); } // build
    }
}
