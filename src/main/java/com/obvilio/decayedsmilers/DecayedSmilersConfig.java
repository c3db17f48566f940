/*
 * Holds fixed timing, distance, speed and damage values as static constants. Durations are counted
 * in game ticks and distances in blocks. The private constructor keeps the class from being
 * instantiated, so the values are read only through the class name.
 */
package com.obvilio.decayedsmilers;

/**
 * Central timing and balance values for the story events.
 */
public final class DecayedSmilersConfig {
    /**
     * Divisor for turning the tick counts below into seconds; for example, 400 ticks is 20
     * seconds.
     */
    public static final int TICKS_PER_SECOND = 20;

    /**
     * At 20 ticks per second, this bound is 900 seconds and the maximum below is 1,200 seconds, a
     * range of 15 to 20 minutes.
     */
    public static final int TV_EVENT_MIN_TICKS = 18_000;
    public static final int TV_EVENT_MAX_TICKS = 24_000;
    public static final int WRAITH_OBSERVE_INTERVAL_TICKS = 10_000;
    /**
     * 16_000 ticks is 800 seconds, while the chase itself lasts 400 ticks, or 20 seconds.
     */
    public static final int WRAITH_CHASE_DELAY_TICKS = 16_000;
    public static final int WRAITH_CHASE_DURATION_TICKS = 400;
    public static final int RANDOM_NOISE_INTERVAL_TICKS = 9_600;
    public static final int EXTRA_EVENT_INTERVAL_TICKS = 8_400;
    public static final int NATURAL_EVENT_COOLDOWN_TICKS = 2_400;

    public static final int FIRST_TV_DISTANCE_BLOCKS = 250;
    public static final int WRAITH_SPAWN_DISTANCE_BLOCKS = 25;
    public static final int WRAITH_ESCAPE_EXIT_DISTANCE_BLOCKS = 85;
    public static final int SMILER_ESCAPE_EXIT_DISTANCE_BLOCKS = 105;
    public static final int DAY4_ESCAPE_EXIT_DISTANCE_BLOCKS = 130;
    public static final int EXIT_PORTAL_SIZE_BLOCKS = 8;
    public static final int RECURRING_TV_ACTIVATE_DELAY_TICKS = 100;
    public static final int WRAITH_RANDOM_EVENTS_BEFORE_ESCAPE = 2;

    /**
     * Uneven counts such as 1,043 ticks (about 52 seconds) are kept exactly as given, and each one
     * sets the length of its step.
     */
    public static final int TV_VOICE_TICKS = 1_043;
    public static final int SMILER_TV_CHASE_TICKS = 763;
    public static final int SMILER_TVSCREEN_TICKS = 53;
    public static final int SMILER_HOLOGRAM_FADE_TICKS = 20;
    public static final int SMILER_DARKNESS_DELAY_TICKS = 80;
    public static final int SMILER_DARKNESS_DURATION_TICKS = 240;
    public static final int TV_REMOVE_AFTER_ACTIVATION_TICKS = 2_400;
    public static final int WRAITH_OBSERVATION_ACTION_TICKS = 60;
    public static final int WRAITH_ESCAPE_DURATION_TICKS = 1_200;
    public static final int WRAITH_FRONT_ATTACK_TICKS = 60;
    public static final int TRAPPED_RETURN_DELAY_TICKS = 600;

    /**
     * Day numbers are long, unlike the int tick counts, and the smiler and wraith TV events share
     * day 2.
     */
    public static final long DAY2_SMILER_DAY = 2L;
    public static final long DAY2_WRAITH_TV_DAY = 2L;
    public static final long DAY4_TV_CIRCLE_DAY = 4L;
    public static final int DAY2_SMILER_DURATION_TICKS = 60;
    public static final int DAY2_WRAITH_TV_DURATION_TICKS = 400;
    public static final int DAY4_TV_CIRCLE_DURATION_TICKS = 1_200;
    public static final int SHORT_EVENT_TICKS = 160;
    public static final int FALSE_EXIT_TICKS = 200;
    public static final int WRAITH_BREATHING_LOCK_TICKS = 120;
    public static final int STILLNESS_EVENT_TICKS = 140;
    public static final int TV_MEMORY_REPLAY_TICKS = 100;

    // Wraith movement speeds in per-tick movement units.
    public static final double WRAITH_CHASE_SPEED = 0.28832;
    /**
     * 0.424 is about 1.47 times the normal chase speed of 0.28832.
     */
    public static final double WRAITH_ESCAPE_CHASE_SPEED =
            0.424;
    /**
     * Exactly one fifth of the escape chase speed (0.424 / 5 = 0.0848).
     */
    public static final double WRAITH_FRONT_ATTACK_SPEED = 0.0848;
    public static final double WRAITH_ATTACK_DAMAGE = 4.0D;

    public static final boolean RETURN_AFTER_INTRO = false;

    private DecayedSmilersConfig() {
    }
}
