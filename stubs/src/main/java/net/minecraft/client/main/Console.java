// Part of the stand-in for Minecraft (stubs/): where the game prints what happens, one line each.
package net.minecraft.client.main;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public final class Console {
    private static PrintStream out = System.out;
    private static List<String> captured;

    private Console() {
    }

    public static void print(String line) {
        if (out != null) {
            out.println(line);
        }
        if (captured != null) {
            captured.add(line);
        }
    }

    /** Keeps what is printed from now on (for a caller in the same process), printing it too when echo is set. */
    public static void capture(boolean echo) {
        captured = new ArrayList<>();
        out = echo ? System.out : null;
    }

    /** What was printed since the last call. */
    public static List<String> drain() {
        List<String> lines = captured == null ? List.of() : captured;
        if (captured != null) {
            captured = new ArrayList<>();
        }
        return lines;
    }
}
