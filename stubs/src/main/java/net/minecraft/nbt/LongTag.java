/* Stand-in for Minecraft's net.minecraft.nbt.LongTag, written for this project from the mod's calls; not the real code. */
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private final long value;

    /** Host: a tag holding the value. */
    public LongTag(long value) { this.value = value; }

    public long hostValue() { return value; }
    @Override public Number hostNumber() { return value; }
    @Override public byte hostId() { return TAG_LONG; }
    @Override public String toString() { return value + "L"; }
}
