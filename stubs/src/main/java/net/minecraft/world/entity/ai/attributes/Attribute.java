/* Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.attributes;

/** A named numeric entity property with a default value. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    /** Host: the value an instance starts from when the supplier gives none. */
    public double getDefaultValue() { return defaultValue; }

    /** Host: keeps a value inside the allowed range. */
    public double sanitizeValue(double value) { return value; }

    public String getDescriptionId() { return descriptionId; }

    @Override public String toString() { return descriptionId; }
}
