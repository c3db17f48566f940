// Part of the stand-in for Minecraft (stubs/): the game clock, 50 ms a tick.
package net.minecraft;

public final class Util {
    private static long millis;

    private Util() {
    }

    /** getMillis() */
    public static long m_137550_() {
        return millis;
    }

    public static void advanceMillis(long amount) {
        millis += amount;
    }
}
