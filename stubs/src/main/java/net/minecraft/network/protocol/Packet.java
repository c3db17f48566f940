// Part of the stand-in for Minecraft (stubs/): a vanilla packet.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
