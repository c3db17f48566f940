/*
 * Registers the mod's sound events by path through one helper. They form four groups: TV and
 * dimension sounds, Decayed Smiler sounds, Wraith sounds and seven numbered noise variants. The
 * seven noise variants are also exposed together as an immutable list.
 */
package com.obvilio.decayedsmilers.registry;

import com.obvilio.decayedsmilers.DecayedSmilersMod;

import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    /**
     * Static fields are initialised in declaration order, and every register call below adds to
     * SOUNDS. So SOUNDS must stay above all of them, or the first call would hit a null register.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "decayed_smilers");

    public static final RegistryObject<SoundEvent> TV_TURNED_ON = register("tv_turned_on");
    public static final RegistryObject<SoundEvent> TV_VOICE = register("tv_voice");
    public static final RegistryObject<SoundEvent> TV_AMBIENT_ON = register("tv_ambient_on");
    public static final RegistryObject<SoundEvent> SMILEY_TV_CHASE = register("smiley_tv_chase");
    public static final RegistryObject<SoundEvent> DISTORTED_DIMENSION_AMBIENT = register("distorted_dimension_ambient");
    public static final RegistryObject<SoundEvent> STARTING_MINECRAFT_MOD = register("starting_minecraft_mod");

    public static final RegistryObject<SoundEvent> SMILER_ATTACK = register("smiler_attack");
    public static final RegistryObject<SoundEvent> SMILER_IDLE = register("smiler_idle");
    public static final RegistryObject<SoundEvent> SMILER_LIVING = register("smiler_living");
    public static final RegistryObject<SoundEvent> SMILER_WALK = register("smiler_walk");

    public static final RegistryObject<SoundEvent> WRAITH_ATTACK = register("wraith_attack");
    public static final RegistryObject<SoundEvent> WRAITH_IDLE = register("wraith_idle");
    public static final RegistryObject<SoundEvent> WRAITH_CHASE = register("wraith_chase");
    public static final RegistryObject<SoundEvent> WRAITH_LIVING = register("wraith_living");
    public static final RegistryObject<SoundEvent> WRAITH_WALK = register("wraith_walk");
    public static final RegistryObject<SoundEvent> WRAITH_APPEAR = register("wraith_appear");
    public static final RegistryObject<SoundEvent> WRAITH_COMEHERE = register("wraith_comehere");

    public static final RegistryObject<SoundEvent> RANDOM_NOISE_1 = register("random_noise_1");
    public static final RegistryObject<SoundEvent> RANDOM_NOISE_2 = register("random_noise_2");
    public static final RegistryObject<SoundEvent> RANDOM_NOISE_3 = register("random_noise_3");
    public static final RegistryObject<SoundEvent> RANDOM_NOISE_4 = register("random_noise_4");
    public static final RegistryObject<SoundEvent> RANDOM_NOISE_5 = register("random_noise_5");
    public static final RegistryObject<SoundEvent> RANDOM_NOISE_6 = register("random_noise_6");
    public static final RegistryObject<SoundEvent> RANDOM_NOISE_7 = register("random_noise_7");

    /**
     * The list holds registry objects rather than resolved SoundEvents, so callers call get() on
     * an element. It must stay below the seven fields, because List.of would throw on their
     * still-null values. A new noise variant must also be appended here to be included.
     */
    public static final List<RegistryObject<SoundEvent>> RANDOM_NOISES = List.of(
            RANDOM_NOISE_1,
            RANDOM_NOISE_2,
            RANDOM_NOISE_3,
            RANDOM_NOISE_4,
            RANDOM_NOISE_5,
            RANDOM_NOISE_6,
            RANDOM_NOISE_7
    );

    private ModSounds() {
    }

    /**
     * The same path serves as the registry name and, wrapped by DecayedSmilersMod.id, as the
     * argument to SoundEvent.m_262824_. The supplier defers that call until the register fires.
     */
    private static RegistryObject<SoundEvent> register(String path) {
        return SOUNDS.register(path, () -> SoundEvent.m_262824_(DecayedSmilersMod.id(path)));
    }
}
