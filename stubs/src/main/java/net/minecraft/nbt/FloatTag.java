/* Stand-in for Minecraft's net.minecraft.nbt.FloatTag, written for this project from the mod's calls; not the real code. */
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private final float value;

    /** Host: a tag holding the value. */
    public FloatTag(float value) { this.value = value; }

    public float hostValue() { return value; }
    @Override public Number hostNumber() { return value; }
    @Override public byte hostId() { return TAG_FLOAT; }
    @Override public String toString() { return value + "f"; }
}
