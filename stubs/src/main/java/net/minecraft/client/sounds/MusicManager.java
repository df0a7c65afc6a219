/* Stand-in for Minecraft's net.minecraft.client.sounds.MusicManager, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Starts the game's background music now and then through the sound manager. Host delays: first try after
 *  100 ticks, then 600 ticks after a track ends or is refused. */
public class MusicManager {
    private final SoundManager sounds;
    private SoundInstance current;
    private int delay = 100;

    public MusicManager(SoundManager sounds) { this.sounds = sounds; }

    public void m_120186_() {
        if (current != null) { sounds.m_120399_(current); current = null; }
        delay = Math.max(delay, 100);
    }

    /** Host: one client tick. */
    public void hostTick() {
        if (current != null && !sounds.m_120403_(current)) { current = null; delay = 600; }
        if (current == null && --delay <= 0) {
            current = new SimpleSoundInstance(SoundEvent.m_262824_(new ResourceLocation("minecraft", "music.game")),
                    SoundSource.MUSIC, 1f, 1f, false, SoundInstance.Attenuation.NONE, true);
            sounds.m_120367_(current);
        }
    }
}
