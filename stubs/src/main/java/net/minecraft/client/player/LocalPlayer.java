/* Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/**
 * The player at this client. When linked to its server-side player (as the network would), it carries
 * that player's entity id, game mode and life state; Minecraft.hostTick copies its position each tick.
 */
public class LocalPlayer extends Player {
    private Player server;
    private final List<String> chat = new ArrayList<>();

    public LocalPlayer(ClientLevel level, String name, UUID uuid) { super(level, name, uuid); }

    /** Host: link to the server-side player. */
    public void hostLink(Player server) { this.server = server; }
    public Player hostLinked() { return server; }

    @Override public int m_19879_() { return server != null ? server.m_19879_() : super.m_19879_(); }
    @Override public GameType hostGameType() { return server != null ? server.hostGameType() : super.hostGameType(); }
    @Override public boolean m_6084_() { return server != null ? server.m_6084_() : super.m_6084_(); }
    @Override public boolean m_21224_() { return server != null ? server.m_21224_() : super.m_21224_(); }

    /** sendSystemMessage on the client: shown in the chat. */
    @Override public void m_213846_(Component message) {
        chat.add(message.getString());
        System.out.println("[client chat] " + message.getString());
    }

    /** Host: lines this player was shown by sendSystemMessage. */
    public List<String> hostChat() { return chat; }
}
