/* Stand-in for Minecraft's net.minecraft.client.resources.sounds.AbstractSoundInstance, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundSource source;
    protected final ResourceLocation location;
    protected final RandomSource random;
    protected float f_119573_ = 1f;          // volume
    protected float pitch = 1f;
    protected boolean f_119578_;             // looping
    protected int f_119579_;                 // delay
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;             // relative

    /**
     * No x, y, z position is kept, and the event is never resolved into a weighed sound. The
     * game's class holds both.
     */
    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.location = event.m_11660_();
        this.source = source;
        this.random = random;
    }

    public ResourceLocation m_7904_() { return location; }
    public SoundSource m_8070_() { return source; }
    public float hostVolume() { return f_119573_; }
    public boolean hostLooping() { return f_119578_; }
    /** Host: pitch, attenuation, relative flag, delay. */
    public float hostPitch() { return pitch; }
    public SoundInstance.Attenuation hostAttenuation() { return f_119580_; }
    public boolean hostRelative() { return f_119582_; }
    public int hostDelay() { return f_119579_; }

    @Override public String toString() { return getClass().getSimpleName() + "[" + location + "]"; }
}
