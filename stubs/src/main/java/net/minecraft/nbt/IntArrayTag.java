/* Stand-in for Minecraft's net.minecraft.nbt.IntArrayTag, written for this project from the mod's calls; not the real code. */
package net.minecraft.nbt;

public final class IntArrayTag implements Tag {
    private final int[] value;

    public IntArrayTag(int[] value) { this.value = value; }

    public int[] hostValue() { return value; }
    @Override public byte hostId() { return TAG_INT_ARRAY; }
    @Override public Tag hostCopy() { return new IntArrayTag(value.clone()); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && java.util.Arrays.equals(t.value, value); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(value); }
    @Override public String toString() { return "[I;" + java.util.Arrays.toString(value).replaceAll("[\\[\\]]", "") + "]"; }
}
