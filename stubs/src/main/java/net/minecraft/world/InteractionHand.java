// Part of the stand-in for Minecraft (stubs/): the hands.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
