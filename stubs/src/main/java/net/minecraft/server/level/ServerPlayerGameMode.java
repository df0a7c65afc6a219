/* Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode, written for this project from the mod's calls; not the real code. */
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

/** A server player's game mode. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameMode = GameType.SURVIVAL;
    private GameType previousGameMode;

    /** Host constructor. */
    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType m_9290_() { return gameMode; } // getGameModeForPlayer

    public GameType getPreviousGameModeForPlayer() { return previousGameMode; }

    /** Host: switches the mode (and the player's abilities); false when it already is that mode. */
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameMode) return false;
        previousGameMode = gameMode;
        gameMode = type;
        player.hostSetGameType(type);
        return true;
    }
}
