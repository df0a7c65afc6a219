/* Stand-in for Minecraft's net.minecraft.world.entity.EntityType, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A kind of entity: how to make one, its category and its size. */
public class EntityType<T extends Entity> {
    /** Host: the vanilla types the stand-in itself uses (players are made by the host, not by the factory). */
    public static final EntityType<Player> PLAYER = vanilla("player",
            new EntityType<>((t, l) -> null, MobCategory.MISC, EntityDimensions.scalable(0.6F, 1.8F), 32, "player"));
    public static final EntityType<ArmorStand> ARMOR_STAND = vanilla("armor_stand",
            new EntityType<>(ArmorStand::new, MobCategory.MISC, EntityDimensions.scalable(0.5F, 1.975F), 10, "armor_stand"));
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY = vanilla("item_display",
            new EntityType<>(Display.ItemDisplay::new, MobCategory.MISC, new EntityDimensions(0.0F, 0.0F, true), 10, "item_display"));

    private static <T extends Entity> EntityType<T> vanilla(String name, EntityType<T> type) {
        BuiltInRegistries.ENTITY_TYPE.hostRegister(new ResourceLocation("minecraft", name), type);
        return type;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final String builtId;

    EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, int clientTrackingRange, String builtId) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.builtId = builtId;
    }

    /** Host: the type's standing size. */
    public EntityDimensions dimensions() { return dimensions; }
    public MobCategory getCategory() { return category; }
    public int clientTrackingRange() { return clientTrackingRange; }

    @Nullable public T m_20615_(Level level) { return factory.create(this, level); } // create

    public AABB m_20585_(double x, double y, double z) { return dimensions.makeBoundingBox(x, y, z); } // getAABB

    /** spawn: makes an entity at the block's bottom centre, facing a random way, and adds it to the level. */
    @Nullable
    public T m_20592_(ServerLevel level, @Nullable ItemStack stack, @Nullable Player player, BlockPos pos, MobSpawnType spawnType,
            boolean alignPosition, boolean invertY) {
        // The stub ignores alignPosition, invertY and the stack's entity data; the game uses the
        // first two to lift the entity onto the block's surface and applies the stack's stored
        // entity tag.
        T entity = m_20615_(level);
        if (entity == null) return null;
        float yaw = level.m_213780_().hostNextFloat() * 360.0F - 180.0F;
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yaw, 0.0F);
        if (entity instanceof Mob mob) {
            mob.f_20885_ = yaw;
            mob.f_20883_ = yaw;
            mob.hostFinalizeSpawn(spawnType);
        }
        if (stack != null && stack.hostCustomName() != null) entity.m_6593_(stack.hostCustomName());
        level.m_7967_(entity);
        return entity;
    }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.m_7981_(this);
        return key != null ? key.toString() : builtId;
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private int clientTrackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); } // of

        public Builder<T> m_20699_(float width, float height) { dimensions = EntityDimensions.scalable(width, height); return this; } // sized
        public Builder<T> m_20702_(int range) { clientTrackingRange = range; return this; } // clientTrackingRange
        /**
         * The interval is dropped in this stub; the game's builder keeps it as the type's update
         * interval.
         */
        public Builder<T> m_20717_(int interval) { return this; } // updateInterval (network only)
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, dimensions, clientTrackingRange, id); } // build
    }
}
