/* Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl, written for this project from the mod's calls; not the real code. */
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection: packets sent to the client are kept (and printed). */
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    /** Host constructor. */
    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void m_9829_(Packet<?> packet) { // send
        sent.add(packet);
        System.out.println("[packet to " + player.hostName() + "] " + packet);
    }

    /** Host: every packet sent, oldest first. */
    public List<Packet<?>> hostSent() { return Collections.unmodifiableList(sent); }
}
