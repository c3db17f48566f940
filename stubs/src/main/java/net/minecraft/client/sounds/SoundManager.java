// Part of the stand-in for Minecraft (stubs/): plays the client's sounds (printed; the files are looked up in sounds.json).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Console;
import net.minecraft.client.main.Resources;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    /** play(sound) */
    public void m_120367_(SoundInstance sound) {
        Console.print("client sound " + sound.describe());
        Resources.checkSound(sound.getLocation());
        playing.add(sound);
    }

    public List<SoundInstance> getPlaying() {
        return playing;
    }

    /** Ticks the tickable sounds; stopped ones and finished one-shots end. */
    public void tick() {
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.isStopped()) {
                    tickable.m_7788_();
                }
                if (tickable.isStopped()) {
                    playing.remove(sound);
                    Console.print("client sound stopped " + sound.getLocation());
                }
            } else if (!sound.isLooping()) {
                playing.remove(sound);
            }
        }
    }
}
