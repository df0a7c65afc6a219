/* Stand-in for Minecraft's net.minecraft.client.resources.sounds.TickableSoundInstance, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.resources.sounds;

/** A sound the sound manager ticks every client tick until it reports stopped. */
public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();
    void m_7788_();
}
