/* Stand-in for Minecraft's net.minecraft.sounds.SoundSource, written for this project from the mod's calls; not the real code. */
package net.minecraft.sounds;

/** The volume category a sound plays in. */
public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;

    /** Host: the lower-case name used in commands ("music", "hostile", ...). */
    public String hostName() { return name().equals("RECORDS") ? "record" : name().toLowerCase(java.util.Locale.ROOT); }
}
