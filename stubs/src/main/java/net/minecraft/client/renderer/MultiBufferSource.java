// Part of the stand-in for Minecraft (stubs/): where renderers draw; the plain engine draws nothing.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
