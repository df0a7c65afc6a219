/* Stand-in for Minecraft's net.minecraft.sounds.SoundEvent, written for this project from the mod's calls; not the real code. */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A named sound (the sound files behind it are the client's business). */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); } // createVariableRangeEvent

    public ResourceLocation m_11660_() { return location; } // getLocation

    @Override public String toString() { return "SoundEvent{" + location + "}"; }
}
