/* Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetCameraPacket, written for this project from the mod's calls; not the real code. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Tells the client which entity to view the world from (by entity id). */
public class ClientboundSetCameraPacket implements Packet<Object> {
    private final int cameraId;

    public ClientboundSetCameraPacket(Entity camera) { this.cameraId = camera.m_19879_(); }

    /** Host: the id of the camera entity. */
    public int hostCameraId() { return cameraId; }

    @Override public String toString() { return "ClientboundSetCameraPacket{camera=" + cameraId + "}"; }
}
