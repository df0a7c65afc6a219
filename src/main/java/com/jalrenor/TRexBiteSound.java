/*
 * When a living entity is hurt, the handler takes the attacker from the damage source and compares
 * that attacker type's registry key with jalrenor:trex. On a match it plays BITE at the attacker's
 * position in the HOSTILE category at volume 1.5 and pitch 1.0.
 */
package com.jalrenor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Plays the bite the moment a T-Rex lands a hit.
 */
@Mod.EventBusSubscriber(modid = "jalrenor")
public class TRexBiteSound {
    private static final ResourceLocation TREX = new ResourceLocation("jalrenor", "trex");

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        Entity attacker = event.getSource().m_7639_();
        // Sources with no attacker end the handler here.
        if (attacker == null || attacker.m_9236_().f_46443_) return;
        // Matching by registry key means a null key for an unregistered type simply fails the
        // comparison.
        if (!TREX.equals(ForgeRegistries.ENTITY_TYPES.getKey(attacker.m_6095_()))) return;
        attacker.m_9236_().m_6263_(null, attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(),
                TRexSounds.BITE, SoundSource.HOSTILE, 1.5f, 1.0f);
    }
}
