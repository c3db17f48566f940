/*
 * A sound that loops with no delay at full volume and pitch from one fixed world position until
 * stopSound is called.
 */
package com.obvilio.decayedsmilers.client.sound;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class LoopingPositionSound extends AbstractTickableSoundInstance {
    public LoopingPositionSound(SoundEvent event, SoundSource source, double x, double y, double z) {
        super(event, source, RandomSource.m_216327_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 1.0F;
        this.f_119574_ = 1.0F;
        this.f_119575_ = x;
        this.f_119576_ = y;
        this.f_119577_ = z;
    }

    /**
     * The tick does nothing, so the position never moves and the sound ends only through
     * stopSound.
     */
    @Override
    public void m_7788_() {
    }

    public void stopSound() {
        this.m_119609_();
    }
}
