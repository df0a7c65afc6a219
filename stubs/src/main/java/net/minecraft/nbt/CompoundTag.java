/* Stand-in for Minecraft's net.minecraft.nbt.CompoundTag, written for this project from the mod's calls; not the real code. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Named tags. Typed getters answer 0 / false / empty when the key is missing or holds another type. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    public Tag m_128365_(String key, Tag value) { // put
        return tags.put(key, java.util.Objects.requireNonNull(value, "Null value for " + key));
    }
    public void m_128347_(String key, double v) { tags.put(key, new DoubleTag(v)); }     // putDouble
    public void m_128350_(String key, float v) { tags.put(key, new FloatTag(v)); }       // putFloat
    public void m_128379_(String key, boolean v) { tags.put(key, new ByteTag((byte) (v ? 1 : 0))); } // putBoolean
    public void m_128405_(String key, int v) { tags.put(key, new IntTag(v)); }           // putInt

    public boolean m_128441_(String key) { return tags.containsKey(key); } // contains
    public void m_128473_(String key) { tags.remove(key); }                // remove

    public int m_128451_(String key) { Number n = number(key); return n == null ? 0 : n.intValue(); }         // getInt
    public float m_128457_(String key) { Number n = number(key); return n == null ? 0f : n.floatValue(); }    // getFloat
    public double m_128459_(String key) { Number n = number(key); return n == null ? 0d : n.doubleValue(); }  // getDouble
    public boolean m_128471_(String key) { Number n = number(key); return n != null && n.byteValue() != 0; }  // getBoolean
    public CompoundTag m_128469_(String key) { // getCompound
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.hostNumber() : null; }

    // ---- host members (for other stand-in classes: entity save data, structure files) ----
    public Tag hostGet(String key) { return tags.get(key); }
    public Set<String> hostKeys() { return tags.keySet(); }
    /** True when the key holds a tag of that type id (Tag.TAG_ANY_NUMERIC matches any number). */
    public boolean hostContains(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.hostId() == type || (type == TAG_ANY_NUMERIC && t instanceof NumericTag);
    }
    public void hostPutString(String key, String v) { tags.put(key, new StringTag(v)); }
    public String hostGetString(String key) { return tags.get(key) instanceof StringTag s ? s.hostValue() : ""; }
    public void hostPutLong(String key, long v) { tags.put(key, new LongTag(v)); }
    public long hostGetLong(String key) { Number n = number(key); return n == null ? 0L : n.longValue(); }
    public void hostPutUUID(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }
    public UUID hostGetUUID(String key) {
        if (!(tags.get(key) instanceof IntArrayTag t) || t.hostValue().length != 4) return null;
        int[] a = t.hostValue();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }
    /** The list under the key when its elements have the given type id (or it is empty); else an empty list. */
    public ListTag hostGetList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.hostSize() == 0 || l.hostElementType() == elementType)) return l;
        return new ListTag();
    }

    @Override public byte hostId() { return TAG_COMPOUND; }
    @Override public CompoundTag hostCopy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.hostCopy()));
        return c;
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
