// Part of the stand-in for Forge (stubs/): the physical side; this game is an integrated client.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
