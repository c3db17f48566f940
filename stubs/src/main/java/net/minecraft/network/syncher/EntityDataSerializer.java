// Part of the stand-in for Minecraft (stubs/): the kind of a synced entity value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
