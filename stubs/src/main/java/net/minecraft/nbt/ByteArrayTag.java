/* Stand-in for Minecraft's net.minecraft.nbt.ByteArrayTag, written for this project from the mod's calls; not the real code. */
package net.minecraft.nbt;

public final class ByteArrayTag implements Tag {
    private final byte[] value;

    public ByteArrayTag(byte[] value) { this.value = value; }

    public byte[] hostValue() { return value; }
    @Override public byte hostId() { return TAG_BYTE_ARRAY; }
    @Override public Tag hostCopy() { return new ByteArrayTag(value.clone()); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && java.util.Arrays.equals(t.value, value); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(value); }
    @Override public String toString() { return "[B;" + value.length + " bytes]"; }
}
