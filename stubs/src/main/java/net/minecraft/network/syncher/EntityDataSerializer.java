/* Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer, written for this project from the mod's calls; not the real code. */
package net.minecraft.network.syncher;

/** The kind of value an entity data slot holds. */
public interface EntityDataSerializer<T> {
    /** Host: the value type, checked when a value is stored. */
    Class<T> hostType();

    /** Host: a serializer for values of the class. */
    static <T> EntityDataSerializer<T> hostOf(Class<T> type) {
        return new EntityDataSerializer<>() {
            @Override public Class<T> hostType() { return type; }
            @Override public String toString() { return "EntityDataSerializer<" + type.getSimpleName() + ">"; }
        };
    }
}
