/* Stand-in for Minecraft's net.minecraft.nbt.IntTag, written for this project from the mod's calls; not the real code. */
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int value;

    /** Host: a tag holding the value. */
    public IntTag(int value) { this.value = value; }

    public int hostValue() { return value; }
    @Override public Number hostNumber() { return value; }
    @Override public byte hostId() { return TAG_INT; }
    @Override public String toString() { return value + ""; }
}
