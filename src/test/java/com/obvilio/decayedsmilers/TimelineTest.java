/*
 * Drives the mod's story through console lines and checks its countdowns, global timers, pending
 * Wraith counters and day events from what the console prints. Most tests start a fresh process on
 * their own temp world through play, which sends a prefix array such as INTRO ahead of the test's
 * own lines. The escape test instead shares the in-JVM game of TestGame.run, and observeAndLook
 * runs there too. The helpers values, timer and count parse the printed lines, and writeTimers
 * seeds the saved global timers before the first load. SaveLoadTest reuses INTRO, IN_DISTORTED,
 * play, values, timer and writeTimers.
 */
package com.obvilio.decayedsmilers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The story running by itself: intro countdown, global timers, personal counters, day events. */
class TimelineTest {
    /** Forces the intro, uses its TV and steps into its exit door: the intro is done, Dev back at the spawn. */
    static final String[] INTRO = {"/decayedsmilers events intro_tv", "tp 0.5 1 247", "tick", "use 0 1 250", "tp 0.5 1 145", "tick"};
    /**
     * Printed each time Dev is moved into the distorted dimension; tests count it to see how many
     * scenes took him there.
     */
    static final String IN_DISTORTED = "teleport Dev -> decayed_smilers:distorted_flat 0.50 1.01 0.50";

    /** Runs the console in its own process on the world folder; an argument may hold several lines joined by \n. */
    static List<String> play(Path world, String[] before, String... lines) {
        // The before lines come first; runProcess joins everything with \n, so an element holding
        // \n also becomes several console lines.
        return TestGame.runProcess(world, Stream.concat(Stream.of(before), Stream.of(lines)).toArray(String[]::new));
    }

    /** Every value written as KEY:NUMBER in the output, in order. */
    static List<Long> values(List<String> out, String key) {
        // All lines are joined so a key is found wherever it is printed; the key goes into the
        // pattern as regex text.
        Matcher m = Pattern.compile(key + ":(-?\\d+)").matcher(String.join("\n", out));
        // The digits stop at the first non-digit, so "IntroStarted:1b" gives 1 and
        // "NextDay4TvCircleDay:4L" gives 4.
        return m.results().map(r -> Long.parseLong(r.group(1))).toList();
    }

    /** The answers of `/decayedsmilers NAME timer` in order, after the name. */
    static List<String> timer(List<String> out, String name) {
        // For name tv, a line ending "timer tv: 900 seconds." gives "900 seconds.", while "timer
        // tv_circle_day4: ..." does not match because ": " must follow the name directly.
        return out.stream().filter(l -> l.contains("timer " + name + ": ")).map(l -> l.substring(l.indexOf(name + ": ") + name.length() + 2)).toList();
    }

    static long count(List<String> out, String text) {
        // Counts matching lines, not repeated matches within one line.
        return out.stream().filter(l -> l.contains(text)).count();
    }

    /** Writes the world's saved global timers before the game first loads it. */
    static void writeTimers(Path world, Map<String, Integer> values) {
        CompoundTag timers = new CompoundTag();
        values.forEach(timers::m_128405_);
        CompoundTag file = new CompoundTag();
        file.m_128365_("data", timers);
        // This is written before any process opens the world, so the first load reads these
        // values; keys left out of the map load as defaults.
        DimensionDataStorage.write(world.resolve("dimensions/minecraft/overworld/data/decayed_smilers_global_timers.dat"), file);
    }

    @Test
    void firstLoginCountdownRunsWithoutSceneAndStartsTheIntroAtZero(@TempDir Path world) {
        List<String> out = play(world, new String[] {"status", "/decayedsmilers events tv", "tick 100", "status"},
                "/decayedsmilers events stop", "tick 100", "status", "tick 24000", "status", "/decayedsmilers intro_tv timer");
        assertTrue(TestGame.has(out, "{DecayedSmilers:{Initialized:1b,IntroDone:0b,IntroStarted:0b,IntroDelay:"));
        assertTrue(TestGame.has(out, "PendingWraithChase:-1,PendingWraithEscape:-1,WraithRandomEvents:0}"));
        List<Long> delay = values(out, "IntroDelay");
        // The countdown starts somewhere between 18000 and 24000 ticks.
        assertTrue(delay.get(0) >= 18000 && delay.get(0) <= 24000, "countdown " + delay.get(0));
        // The 100 ticks run during the TV scene leave the delay where it was.
        assertEquals(delay.get(0), delay.get(1), "frozen during the TV scene");
        // Once the scene is stopped, 100 ticks take exactly 100 off the delay.
        assertEquals(delay.get(0) - 100, delay.get(2));
        assertEquals(1, count(out, IN_DISTORTED));
        // Four status lines: the intro starts only during the tick 24000, which outruns any delay
        // of at most 24000.
        assertEquals(List.of(0L, 0L, 0L, 1L), values(out, "IntroStarted"));
        assertEquals(List.of("active now."), timer(out, "intro_tv"));
    }

    @Test
    void randomNoiseRunsBeforeTheIntroAndNoTimerMovesWithNobodyEligible(@TempDir Path world) {
        List<String> out = play(world, new String[] {"tick 9599", "/decayedsmilers random_noise timer", "tick",
                "/decayedsmilers random_noise timer", "/decayedsmilers extra_event timer", "/decayedsmilers wraith timer"},
                "/decayedsmilers events tv", "tick 400", "/decayedsmilers random_noise timer");
        // 9600 ticks are 480 seconds; after 9599 ticks one tick is left, shown rounded up as 1
        // second, and the next tick plays a sound and resets the timer to 480. The 400 ticks of
        // the TV scene leave it at 480.
        assertEquals(List.of("1 seconds.", "480 seconds.", "480 seconds."), timer(out, "random_noise"));
        assertEquals(1, count(out, "sound decayed_smilers:random_noise_"));
        // Neither extra_event nor wraith moved during the 9600 ticks before the intro.
        assertEquals(List.of("420 seconds. Random pool: 9 events unlocked on day 0."), timer(out, "extra_event"));
        assertEquals(List.of("500 seconds."), timer(out, "wraith"));
    }

    @Test
    void dueNaturalEventsStartOneATickInOrderEachFollowedByTheCooldown(@TempDir Path world) {
        // All three are due at the first load.
        writeTimers(world, Map.of("NextTv", 0, "NextWraith", 0, "NextExtraEvent", 0));
        String ask = "/decayedsmilers tv timer\n/decayedsmilers wraith timer\n/decayedsmilers extra_event timer\n/decayedsmilers events stop";
        // INTRO ends with a tick, so the first ask already follows one game tick.
        List<String> out = play(world, INTRO, ask, "tick 2399", ask, "tick", ask, "tick 2400", ask);
        assertEquals(List.of("0 seconds.", "0 seconds.", "0 seconds."), timer(out, "tv").subList(0, 3));
        // The wraith event starts on the tick right after the 2399, and its timer resets to 500
        // seconds while the TV still waits at 0.
        assertEquals(List.of("0 seconds.", "0 seconds.", "500 seconds."), timer(out, "wraith").subList(0, 3));
        assertTrue(timer(out, "extra_event").get(0).startsWith("420 seconds"));
        // The number before the first space of the fourth TV answer, read once the TV event has
        // started.
        int seconds = Integer.parseInt(timer(out, "tv").get(3).split(" ")[0]);
        assertTrue(seconds >= 900 && seconds <= 1200, "next tv in " + seconds);
        // Only one TV scene locked the view during the whole run.
        assertEquals(1, count(out, "ClientboundSceneLockPacket[active=true, forceForward=false, lockLook=true, lockMovement=true, targetX=0.5, targetY=65.0, targetZ=2.5]"));
    }

    /** Summons an observation wraith (mode 0), then turns Dev (at 0.5 64 0.5) toward it for a tick; pitch 90 looks away. */
    static void observeAndLook() {
        List<String> out = TestGame.run("look 0 90", "/decayedsmilers events wraith_observe", "entities");
        // Group 1 is x and group 2 is z (y is skipped) of the first entity listed with Mode:0.
        Matcher m = Pattern.compile("wraith#\\d+ at (\\S+) \\S+ (\\S+)").matcher(out.stream().filter(l -> l.contains("Mode:0,")).findFirst().orElseThrow());
        assertTrue(m.find());
        // Yaw 0 faces +z, so atan2 is shifted by 90 degrees; a wraith at x 0.5, z 10.5 gives
        // atan2(10, 0) = 90 degrees, hence yaw 0.
        double yaw = Math.toDegrees(Math.atan2(Double.parseDouble(m.group(2)) - 0.5, Double.parseDouble(m.group(1)) - 0.5)) - 90;
        // Dev looks at the wraith for exactly one tick, then looks away again.
        TestGame.run("look " + yaw + " 0", "tick", "look 0 90");
    }

    @Test
    void aPendingEscapeFiresFirstWhileThePendingChaseWaitsAndAChaseFiresAtZero() {
        // Runs in the shared in-JVM game through TestGame.run, not in a fresh process.
        TestGame.run(INTRO);
        observeAndLook();
        List<String> out = TestGame.run("/decayedsmilers wraith_chase timer", "/decayedsmilers events wraith_front_attack", "/decayedsmilers events stop");
        observeAndLook();
        out = TestGame.run("/decayedsmilers wraith_escape timer", "tick 78", "status", "tick", "/decayedsmilers events stop", "tick", "status");
        // This status comes after the 78 ticks: the escape is one tick from firing while the chase
        // still waits at 16000.
        assertTrue(TestGame.has(out, "PendingWraithChase:16000,PendingWraithEscape:1,"));
        assertEquals(List.of("4 seconds."), timer(out, "wraith_escape"));
        // The escape's teleport happens on the next tick, and only once.
        assertEquals(1, count(out, IN_DISTORTED));
        // After the escape, both pending counters read -1.
        assertTrue(TestGame.has(out, "PendingWraithChase:-1,PendingWraithEscape:-1,WraithRandomEvents:0,"));
        observeAndLook();
        out = TestGame.run("/decayedsmilers events wraith_observe", "tick 15998", "/decayedsmilers wraith_chase timer", "tick", "/decayedsmilers wraith_chase timer");
        // After 15998 ticks the chase has one second left; one more tick starts it.
        assertEquals(List.of("1 seconds.", "active now."), timer(out, "wraith_chase"));
        assertEquals(1, count(out, "start=true, key=wraith_chase"));
    }

    @Test
    void dayTwoEventsHappenOnceAndTheTvCircleEveryFourDaysFromDayFour(@TempDir Path world) {
        // Minecraft days are 24000 ticks long, so time 47999 plus one tick reaches day 2, 96000 is
        // day 4 and 191999 plus one tick is day 8.
        List<String> out = play(world, INTRO, "time 47999", "tick", "tick 60", "/decayedsmilers events stop", "tick 100", "status",
                "time 96000", "tick", "/decayedsmilers events stop", "tick", "status", "time 191999", "tick", "status");
        assertTrue(TestGame.has(out, "Day2SmilerDone:1b,Day2WraithTvDone:1b"));
        assertEquals(1, count(out, "smiler_living at 0.5 64.5 2.5 in minecraft:overworld volume 1.35 pitch 0.90"));
        assertEquals(1, count(out, "start=true, key=wraith_tv_chase"));
        assertEquals(3, count(out, IN_DISTORTED + " yaw 0.0 pitch 0.0"));
        // The next circle day moves from 4 to 8 on day 4 and to 12 on day 8, four days apart.
        assertEquals(List.of(4L, 8L, 12L), values(out, "NextDay4TvCircleDay"));
    }

    @Test
    void timerCommandsAnswerFromTheValuesTheyHold(@TempDir Path world) {
        List<String> out = play(world, INTRO, "/decayedsmilers intro_tv timer", "/decayedsmilers events wraith_front_attack",
                "/decayedsmilers events stop", "/decayedsmilers wraith_escape timer", "/decayedsmilers events wraith_front_attack",
                "/decayedsmilers events stop", "/decayedsmilers wraith_escape timer", "/decayedsmilers smiler_day2 timer",
                "/decayedsmilers tv_circle_day4 timer", "time 48000", "/decayedsmilers extra_event timer", "/decayedsmilers false_exit timer",
                "time 96000", "/decayedsmilers extra_event timer", "/decayedsmilers tv_circle_day4 timer");
        assertEquals(List.of("the first intro has already been completed."), timer(out, "intro_tv"));
        // The first query comes after one front attack and gives a count; the second comes after
        // another front attack and gives a countdown.
        assertEquals(List.of("1 random Wraith events remaining.", "4 seconds."), timer(out, "wraith_escape"));
        // 2400 seconds is 48000 ticks at 20 a second, the time left until day 2.
        assertEquals(List.of("2400 seconds."), timer(out, "smiler_day2"));
        // At time 0 day 4 is 96000 ticks, or 4800 seconds, away; at time 96000 it answers ready.
        assertEquals(List.of("4800 seconds.", "ready."), timer(out, "tv_circle_day4"));
        // The pool grows with the day: 18 events on day 2, 22 on day 4, against 9 on day 0 in
        // another test.
        assertEquals(List.of("420 seconds. Random pool: 18 events unlocked on day 2.", "420 seconds. Random pool: 22 events unlocked on day 4."),
                timer(out, "extra_event"));
        // Asked at time 48000, day 4 is 48000 ticks, or 2400 seconds, away.
        assertEquals(List.of("unlocks naturally on day 4 (2400 seconds)."), timer(out, "false_exit"));
    }
}
