/* Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData, written for this project from the mod's calls; not the real code. */
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.world.entity.Entity;

/**
 * An entity's synched values. Ids are handed out per entity class, continuing after the ids of its
 * superclasses. set() of a changed value calls the entity's onSyncedDataUpdated (m_7350_).
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Slot<?>> slots = new TreeMap<>();

    private static final class Slot<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;
        Slot(EntityDataAccessor<T> accessor, T value) { this.accessor = accessor; this.value = value; }
    }

    /** Host: the data of an entity (Entity's constructor makes it). */
    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) { // defineId
        synchronized (LAST_ID) {
            // make sure the superclasses have handed out their own ids first
            for (Class<?> c = owner.getSuperclass(); c != null && c != Object.class; c = c.getSuperclass()) {
                try { Class.forName(c.getName(), true, c.getClassLoader()); } catch (ClassNotFoundException ignored) {}
            }
            int id;
            if (LAST_ID.containsKey(owner)) {
                id = LAST_ID.get(owner) + 1;
            } else {
                int last = -1;
                for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (LAST_ID.containsKey(c)) { last = LAST_ID.get(c); break; }
                }
                id = last + 1;
            }
            if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            LAST_ID.put(owner, id);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { // define
        if (slots.containsKey(key.hostId())) throw new IllegalArgumentException("Duplicate id value for " + key.hostId() + "!");
        slots.put(key.hostId(), new Slot<>(key, checked(key, value)));
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) { return slot(key).value; } // get

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { // set
        Slot<T> s = slot(key);
        if (!java.util.Objects.equals(s.value, value)) {
            s.value = checked(key, value);
            s.dirty = true;
            if (entity != null) entity.m_7350_(key);
        }
    }

    // ---- host members ----
    public boolean hostIsDefined(EntityDataAccessor<?> key) { return slots.containsKey(key.hostId()); }
    /** Values that changed since the last call (what the server would send), then clears the marks. */
    public Map<Integer, Object> hostTakeDirty() {
        Map<Integer, Object> out = new TreeMap<>();
        for (Slot<?> s : slots.values()) if (s.dirty) { out.put(s.accessor.hostId(), s.value); s.dirty = false; }
        return out;
    }

    @SuppressWarnings("unchecked")
    private <T> Slot<T> slot(EntityDataAccessor<T> key) {
        Slot<?> s = slots.get(key.hostId());
        if (s == null) throw new IllegalArgumentException("Unknown data id " + key.hostId() + " for " + entity);
        return (Slot<T>) s;
    }

    private static <T> T checked(EntityDataAccessor<T> key, T value) {
        Class<T> type = key.hostSerializer().hostType();
        if (value != null && !type.isInstance(value)) throw new ClassCastException(value + " is not a " + type.getSimpleName());
        return value;
    }
}
