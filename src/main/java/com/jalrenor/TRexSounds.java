/*
 * Builds six SoundEvent constants in the jalrenor namespace when the class loads. During the
 * registry event on the mod bus, each constant is registered under the same location it was built
 * with. make turns a name such as "trex.bite" into jalrenor:trex.bite, which then serves as both
 * the event's location and its registry key.
 */
package com.jalrenor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "jalrenor", bus = Mod.EventBusSubscriber.Bus.MOD)
public class TRexSounds {
    public static final SoundEvent AMBIENT = make("trex.ambient");
    public static final SoundEvent HURT = make("trex.hurt");
    public static final SoundEvent DEATH = make("trex.death");
    public static final SoundEvent AGGRO = make("trex.aggro");
    public static final SoundEvent BITE = make("trex.bite");
    public static final SoundEvent STEP = make("trex.step");

    private static SoundEvent make(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("jalrenor", name));
    }

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        // The lambda registers the constants listed inside it; a new constant needs its own line
        // there to be registered.
        event.register(ForgeRegistries.Keys.SOUND_EVENTS, helper -> {
            helper.register(AMBIENT.m_11660_(), AMBIENT);
            helper.register(HURT.m_11660_(), HURT);
            helper.register(DEATH.m_11660_(), DEATH);
            helper.register(AGGRO.m_11660_(), AGGRO);
            helper.register(BITE.m_11660_(), BITE);
            helper.register(STEP.m_11660_(), STEP);
        });
    }
}
