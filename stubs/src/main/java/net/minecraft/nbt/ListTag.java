/* Stand-in for Minecraft's net.minecraft.nbt.ListTag, written for this project from the mod's calls; not the real code. */
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** A list of tags that all have the same type. */
public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    public ListTag() {}

    /** Host: adds a tag; fails when its type differs from the elements already held, as the game's list does. */
    public boolean hostAdd(Tag tag) {
        if (type != TAG_END && tag.hostId() != type) return false;
        type = tag.hostId();
        return list.add(tag);
    }
    public int hostSize() { return list.size(); }
    public Tag hostGet(int i) { return list.get(i); }
    public byte hostElementType() { return type; }
    public CompoundTag hostGetCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }
    public int hostGetInt(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.hostNumber().intValue() : 0;
    }
    public double hostGetDouble(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.hostNumber().doubleValue() : 0d;
    }
    public float hostGetFloat(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.hostNumber().floatValue() : 0f;
    }
    public String hostGetString(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof StringTag s ? s.hostValue() : "";
    }

    @Override public byte hostId() { return TAG_LIST; }
    @Override public ListTag hostCopy() {
        ListTag l = new ListTag();
        for (Tag t : list) l.hostAdd(t.hostCopy());
        return l;
    }
    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
    @Override public String toString() { return list.toString(); }
}
