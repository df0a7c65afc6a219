/*
 * Registers the citizen entity type on the mod event bus and supplies default attributes for both
 * the citizen type and the rex type.
 */
package com.jalrenor.citizen;

import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModEntities;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "jalrenor", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CitizenRegistration {
    /**
     * It stays null until the registry callback runs, and attributes passes it to the event, so it
     * must be filled before that event fires.
     */
    public static EntityType<CitizenEntity> TYPE;

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        event.register(ForgeRegistries.Keys.ENTITY_TYPES, helper -> {
            // The hitbox is 0.6 wide and 1.85 tall, with a tracking range of 8 and an update
            // interval of 3.
            TYPE = EntityType.Builder.m_20704_(CitizenEntity::new, MobCategory.CREATURE)
                .m_20699_(0.6f, 1.85f).m_20702_(8).m_20717_(3).m_20712_("jalrenor:city_citizen");
            helper.register(new ResourceLocation("jalrenor", "city_citizen"), TYPE);
        });
    }

    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        event.put(TYPE, CitizenEntity.attributes().m_22265_());
        event.put(ModEntities.TREX.get(), TRexEntity.createAttributes().m_22265_());
    }
}
