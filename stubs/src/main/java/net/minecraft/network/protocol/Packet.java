/* Stand-in for Minecraft's net.minecraft.network.protocol.Packet, written for this project from the mod's calls; not the real code. */
package net.minecraft.network.protocol;

/** A message between server and client; the host keeps sent packets rather than encoding them. */
public interface Packet<T> {
}
