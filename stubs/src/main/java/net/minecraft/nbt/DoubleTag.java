/* Stand-in for Minecraft's net.minecraft.nbt.DoubleTag, written for this project from the mod's calls; not the real code. */
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private final double value;

    /** Host: a tag holding the value. */
    public DoubleTag(double value) { this.value = value; }

    public double hostValue() { return value; }
    @Override public Number hostNumber() { return value; }
    @Override public byte hostId() { return TAG_DOUBLE; }
    @Override public String toString() { return value + "d"; }
}
