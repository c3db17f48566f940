// Part of the stand-in for Minecraft (stubs/): the type a registry key names.
package net.minecraft.core;

public interface Registry<T> {
}
