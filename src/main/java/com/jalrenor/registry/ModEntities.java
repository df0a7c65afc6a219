/*
 * Declares the deferred entity-type register under the "jalrenor" namespace and the T-Rex type
 * built from TRexEntity's constructor. Its width and height come from constants on TRexEntity.
 */
package com.jalrenor.registry;

import com.jalrenor.entity.TRexEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 注册表：实体类型 */
public class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "jalrenor");

    /**
     * Placed in the CREATURE category. The builder takes 10 as an extra setting, and the final
     * call builds the type with the string "trex".
     */
    public static final RegistryObject<EntityType<TRexEntity>> TREX = ENTITIES.register("trex",
            () -> EntityType.Builder.m_20704_(TRexEntity::new, MobCategory.CREATURE)
                    .m_20699_(TRexEntity.WIDTH, TRexEntity.HEIGHT)
                    .m_20702_(10)
                    .m_20712_("trex"));
}
