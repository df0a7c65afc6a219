/* Stand-in for Forge's net.minecraftforge.client.event.sound.PlaySoundEvent, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.eventbus.api.Event;

/** Posted when a sound is about to play; handlers may replace it, or set null so nothing plays. */
public class PlaySoundEvent extends Event {
    private final SoundInstance originalSound;
    private SoundInstance sound;

    public PlaySoundEvent(SoundInstance sound) { this.originalSound = sound; this.sound = sound; }

    public String getName() { return originalSound.m_7904_().toString(); }
    public SoundInstance getOriginalSound() { return originalSound; }
    public SoundInstance getSound() { return sound; }
    public void setSound(SoundInstance sound) { this.sound = sound; }
}
