/* Stand-in for Minecraft's net.minecraft.nbt.ByteTag, written for this project from the mod's calls; not the real code. */
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte value;

    /** Host: a tag holding the value. */
    public ByteTag(byte value) { this.value = value; }

    public byte hostValue() { return value; }
    @Override public Number hostNumber() { return value; }
    @Override public byte hostId() { return TAG_BYTE; }
    @Override public String toString() { return value + "b"; }
}
