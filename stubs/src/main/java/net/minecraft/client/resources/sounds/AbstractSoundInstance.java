// Part of the stand-in for Minecraft (stubs/): a sound with its position, volume, pitch and looping.
package net.minecraft.client.resources.sounds;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    /** volume */
    protected float f_119573_ = 1.0F;
    /** pitch */
    protected float f_119574_ = 1.0F;
    /** x */
    protected double f_119575_;
    /** y */
    protected double f_119576_;
    /** z */
    protected double f_119577_;
    /** looping */
    protected boolean f_119578_;
    /** delay */
    protected int f_119579_;

    /**
     * The random source is dropped; Minecraft keeps it to pick among a sound event's variants.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.location = sound.getLocation();
        this.source = source;
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public boolean isLooping() {
        return f_119578_;
    }

    @Override
    public String describe() {
        return String.format(Locale.ROOT, "%s at %.1f %.1f %.1f (%s) volume %.2f pitch %.2f%s", location, f_119575_, f_119576_,
                f_119577_, source.name().toLowerCase(Locale.ROOT), f_119573_, f_119574_, f_119578_ ? " looping" : "");
    }
}
