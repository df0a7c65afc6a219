/* Stand-in for Minecraft's net.minecraft.nbt.StringTag, written for this project from the mod's calls; not the real code. */
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    /** Host: a tag holding the text. */
    public StringTag(String value) { this.value = java.util.Objects.requireNonNull(value); }

    public String hostValue() { return value; }
    @Override public byte hostId() { return TAG_STRING; }
    @Override public Tag hostCopy() { return this; }
    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
