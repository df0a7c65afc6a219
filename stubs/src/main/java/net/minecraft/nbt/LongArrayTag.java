/* Stand-in for Minecraft's net.minecraft.nbt.LongArrayTag, written for this project from the mod's calls; not the real code. */
package net.minecraft.nbt;

public final class LongArrayTag implements Tag {
    private final long[] value;

    public LongArrayTag(long[] value) { this.value = value; }

    public long[] hostValue() { return value; }
    @Override public byte hostId() { return TAG_LONG_ARRAY; }
    @Override public Tag hostCopy() { return new LongArrayTag(value.clone()); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && java.util.Arrays.equals(t.value, value); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(value); }
    @Override public String toString() { return "[L;" + value.length + " longs]"; }
}
