package com.obvilio.decayedsmilers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Console;
import net.minecraft.client.main.Game;

/**
 * Starts the game console with the mod loaded, once per test class (surefire forks a JVM per class),
 * on a fresh world folder, and runs console lines, returning what they printed.
 */
public final class TestGame {
    private static Game game;

    private TestGame() {
    }

    public static Game start() {
        if (game == null) {
            try {
                Console.capture(false);
                game = Game.start(Files.createTempDirectory("decayed-world"));
                Console.drain();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return game;
    }

    /** Runs the lines in order and returns every line they printed (the echoes included). */
    public static List<String> run(String... lines) {
        start();
        for (String line : lines) {
            game.run(line);
        }
        return Console.drain();
    }

    /** Runs the console in a process of its own on the given world folder, as README's start command does. */
    public static List<String> runProcess(Path world, String... lines) {
        try {
            Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", world.toString())
                    .redirectErrorStream(true).start();
            process.getOutputStream().write((String.join("\n", lines) + "\n").getBytes());
            process.getOutputStream().close();
            List<String> output = new String(process.getInputStream().readAllBytes()).lines().toList();
            process.waitFor();
            return output;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static boolean has(List<String> output, String text) {
        return output.stream().anyMatch(line -> line.contains(text));
    }
}
