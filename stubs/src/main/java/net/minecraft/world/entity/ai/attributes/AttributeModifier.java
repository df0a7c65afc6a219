/* Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeModifier, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/** A change to an attribute's value, identified by UUID. */
public class AttributeModifier {
    /** ADDITION adds to the base; MULTIPLY_BASE adds base x amount; MULTIPLY_TOTAL multiplies the result by 1 + amount. */
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public double getAmount() { return amount; }
    public Operation getOperation() { return operation; }

    @Override public String toString() { return "AttributeModifier{" + name + " " + operation + " " + amount + "}"; }
}
