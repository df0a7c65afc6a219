/* Stand-in for Minecraft's net.minecraft.nbt.ShortTag, written for this project from the mod's calls; not the real code. */
package net.minecraft.nbt;

public final class ShortTag extends NumericTag {
    private final short value;

    /** Host: a tag holding the value. */
    public ShortTag(short value) { this.value = value; }

    public short hostValue() { return value; }
    @Override public Number hostNumber() { return value; }
    @Override public byte hostId() { return TAG_SHORT; }
    @Override public String toString() { return value + "s"; }
}
