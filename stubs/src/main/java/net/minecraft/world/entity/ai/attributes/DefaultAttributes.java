/* Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Host: each living entity type's default attributes (vanilla types built in, mod types put by the loader). */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    public static synchronized void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    /** The supplier for a type; throws as Forge does when a living type has none. */
    public static synchronized AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null && type == EntityType.PLAYER) supplier = Player.createAttributes().m_22265_();
        if (supplier == null && type == EntityType.ARMOR_STAND) supplier = LivingEntity.createLivingAttributes().m_22265_();
        if (supplier == null) throw new IllegalStateException("Entity type " + type + " has no attribute supplier; register it in EntityAttributeCreationEvent");
        SUPPLIERS.put(type, supplier);
        return supplier;
    }

    public static synchronized boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type) || type == EntityType.PLAYER || type == EntityType.ARMOR_STAND;
    }
}
