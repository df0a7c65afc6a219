/* Stand-in for Minecraft's net.minecraft.nbt.NumericTag, written for this project from the mod's calls; not the real code. */
package net.minecraft.nbt;

/** Base of the number tags; the value is read back in whatever width the caller asks for. */
public abstract class NumericTag implements Tag {
    /** Host: the stored number. */
    public abstract Number hostNumber();

    @Override public Tag hostCopy() { return this; } // number tags are immutable
    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).hostNumber().equals(hostNumber());
    }
    @Override public int hashCode() { return hostNumber().hashCode(); }
}
