/*
 * Keeps at most one looping positional sound per string key, driven by clientbound packets. A
 * start packet replaces any sound already under its key, and a stop packet stops that sound and
 * forgets the key.
 */
package com.obvilio.decayedsmilers.client.sound;

import com.obvilio.decayedsmilers.network.ClientboundLoopingSoundPacket;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ClientSoundController {
    private static final Map<String, LoopingPositionSound> LOOPING = new HashMap<>();

    private ClientSoundController() {
    }

    public static void handle(ClientboundLoopingSoundPacket packet) {
        if (!packet.start()) {
            stop(packet.key());
            return;
        }

        // Stopping first makes a repeated start restart the sound rather than layer a second copy.
        stop(packet.key());
        SoundEvent event = ForgeRegistries.SOUND_EVENTS.getValue(packet.soundId());
        // An unregistered sound id leaves the key empty, because the old sound was already stopped
        // above.
        if (event == null) {
            return;
        }

        LoopingPositionSound sound = new LoopingPositionSound(event, packet.source(), packet.x(), packet.y(), packet.z());
        LOOPING.put(packet.key(), sound);
        Minecraft.m_91087_().m_91106_().m_120367_(sound);
    }

    private static void stop(String key) {
        LoopingPositionSound sound = LOOPING.remove(key);
        if (sound != null) {
            sound.stopSound();
        }
    }
}
