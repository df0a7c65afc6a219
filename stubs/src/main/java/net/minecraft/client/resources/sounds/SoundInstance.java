/* Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation m_7904_();
    SoundSource m_8070_();
    /** Whether the sound may start while its volume is 0. */
    default boolean m_7784_() { return false; }
    /** Host: current volume, looping flag. */
    float hostVolume();
    boolean hostLooping();

    enum Attenuation { NONE, LINEAR }
}
