/* Stand-in for Minecraft's net.minecraft.world.level.material.Fluid, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.material;

/** A kind of fluid (empty, water, lava); fluid tags are keyed by it. */
public class Fluid {
    private final String name;

    /** Host: a fluid with its id ("minecraft:water"). */
    public Fluid(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
