/* Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    /** Host constructor. */
    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, boolean looping,
                               SoundInstance.Attenuation attenuation, boolean relative) {
        super(event, source, RandomSource.m_216327_());
        this.f_119573_ = volume;
        this.pitch = pitch;
        this.f_119578_ = looping;
        this.f_119580_ = attenuation;
        this.f_119582_ = relative;
    }

    /** A UI sound: master channel, no attenuation, relative to the listener. */
    public static SimpleSoundInstance m_119755_(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event, SoundSource.MASTER, volume, pitch, false, SoundInstance.Attenuation.NONE, true);
    }
}
