/* Stand-in for Minecraft's net.minecraft.server.MinecraftServer, written for this project from the mod's calls; not the real code. */
package net.minecraft.server;

import java.util.List;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

/** The server: one overworld, commands, scoreboard, game rules, tick count. */
public class MinecraftServer {
    private final Commands commands = new Commands();
    private final Scoreboard scoreboard = new Scoreboard();
    private final GameRules gameRules = new GameRules();
    private final ServerLevel overworld;
    private int tickCount;
    private final java.util.Map<java.util.UUID, net.minecraft.nbt.CompoundTag> playerData = new java.util.HashMap<>();

    /**
     * Host: starts the server: posts RegisterCommandsEvent for its dispatcher, makes the overworld
     * and its spawn: posts LevelEvent.CreateSpawnPosition; when no
     * handler cancels it, the spawn is the surface at (0, 0).
     */
    public MinecraftServer() {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        overworld = new ServerLevel(this);
        boolean handled = MinecraftForge.EVENT_BUS.post(new LevelEvent.CreateSpawnPosition(overworld, overworld.hostLevelData()));
        if (!handled) {
            overworld.hostLevelData().m_7250_(new BlockPos(0, overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0), 0f);
        }
    }

    public Commands m_129892_() { return commands; } // getCommands

    public ServerLevel hostLevel() { return overworld; }
    public List<ServerPlayer> hostPlayers() { return overworld.m_6907_(); }
    public Scoreboard hostScoreboard() { return scoreboard; }
    public GameRules hostGameRules() { return gameRules; }
    public int hostTickCount() { return tickCount; }
    /** Host: each player's data saved when it left (the game's playerdata files). */
    public java.util.Map<java.util.UUID, net.minecraft.nbt.CompoundTag> hostPlayerData() { return playerData; }

    /** Host: one server tick: ServerTickEvent START, the level's tick, ServerTickEvent END. */
    public void hostTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        overworld.hostTick();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
