/* Stand-in for Minecraft's net.minecraft.world.level.GameType, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level;

/** A player's game mode (ordinal order as the game's ids: survival 0 ... spectator 3). */
public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    /** Host: the lower-case name ("survival", ...). */
    public String hostName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
