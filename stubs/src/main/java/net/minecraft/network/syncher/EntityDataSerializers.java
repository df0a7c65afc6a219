/* Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers, written for this project from the mod's calls; not the real code. */
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.hostOf(Integer.class); // INT
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.hostOf(Boolean.class); // BOOLEAN
}
