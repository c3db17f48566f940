// Part of the stand-in for Minecraft (stubs/): a sound ticked every client tick until it stops.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    /** tick() */
    void m_7788_();
}
