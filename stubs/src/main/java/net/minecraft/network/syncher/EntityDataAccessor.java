/* Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataAccessor, written for this project from the mod's calls; not the real code. */
package net.minecraft.network.syncher;

/** The key of one synched data slot: its id within the entity class and its serializer. */
public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) { this.id = id; this.serializer = serializer; }

    public int hostId() { return id; }
    public EntityDataSerializer<T> hostSerializer() { return serializer; }

    @Override public boolean equals(Object o) { return o instanceof EntityDataAccessor<?> a && a.id == id; }
    @Override public int hashCode() { return id; }
    @Override public String toString() { return "<entity data: " + id + ">"; }
}
