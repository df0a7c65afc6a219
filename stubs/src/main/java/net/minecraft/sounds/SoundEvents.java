/* Stand-in for Minecraft's net.minecraft.sounds.SoundEvents, written for this project from the mod's calls; not the real code. */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod plays. */
public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_12363_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.ravager.roar")); // RAVAGER_ROAR
}
