/*
 * Checks that the mod's saved state carries over between two separate game processes started on
 * the same world folder. Each test builds state in a first run through TestGame.runProcess or
 * TimelineTest.play, then starts a second run on the same folder. It compares the block, status,
 * entities and timer lines the two runs print. The first two tests share one mid-intro world,
 * built once in restartMidIntro and read through the before and after fields. Two tests alter the
 * saved files themselves: one edits level.dat between runs, and one writes the global timers
 * before the first load.
 */
package com.obvilio.decayedsmilers;

import static com.obvilio.decayedsmilers.TimelineTest.INTRO;
import static com.obvilio.decayedsmilers.TimelineTest.play;
import static com.obvilio.decayedsmilers.TimelineTest.timer;
import static com.obvilio.decayedsmilers.TimelineTest.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the mod keeps survives the world being saved at the end of the input and loaded at the next start. */
class SaveLoadTest {
    /**
     * One console command per element, so it can be passed straight to runProcess, or joined with
     * \n into a single argument for play, which still sends them as separate lines.
     */
    static final String[] TIMERS = {"/decayedsmilers wraith timer", "/decayedsmilers tv timer", "/decayedsmilers random_noise timer",
            "/decayedsmilers extra_event timer"};
    /**
     * Static, so one folder serves the whole class, and both runs in restartMidIntro load the same
     * world.
     */
    @TempDir
    static Path midIntro;
    static List<String> before;
    static List<String> after;

    /** A placed TV (no owner), then the intro from 10 64 20, its TV used 600 ticks ago; a restart. */
    @BeforeAll
    static void restartMidIntro() {
        // The first process ends right after the block and status queries, so the world is saved
        // with the TV still showing Ticks:600 and the intro in progress.
        before = TestGame.runProcess(midIntro, "place 3 64 3 decayed_smilers:decay_tv", "tp 10 64 20", "tick", "/decayedsmilers events intro_tv",
                "tp 0.5 1 247", "tick", "use 0 1 250", "tick 600", "block 0 1 250", "status");
        // The block is read before any tick so it shows the state exactly as loaded; status runs
        // before and after one tick to show the player data as loaded and then as changed by the
        // first tick.
        after = TestGame.runProcess(midIntro, "block 0 1 250", "status", "tick", "status", "/decayedsmilers intro_tv timer", "block 3 64 3");
    }

    static List<String> lines(List<String> out, String start) {
        // Keeps the output order, so get(0) is the first matching line.
        return out.stream().filter(l -> l.startsWith(start)).toList();
    }

    /** The entity's position and saved tag, without its per-run id. */
    static String entity(List<String> out, String type) {
        // Entity lines read "entity decayed_smilers:TYPE#id at ...", and the id differs between
        // processes, so everything before " at " is cut; get(0) throws when no such entity was
        // listed.
        String line = lines(out, "entity decayed_smilers:" + type + "#").get(0);
        return line.substring(line.indexOf(" at "));
    }

    @Test
    void aTvKeepsItsStateAndOneWithoutOwnerLoadsWithNone() {
        String tv = lines(before, "block 0 1 250 in").get(0);
        assertTrue(tv.contains("{id:\"decayed_smilers:decay_tv\",x:0,y:1,z:250,Active:1b,Used:1b,FirstScene:1b,SmileProgress:0.149"), tv);
        assertTrue(tv.contains(",FaceVariant:0,Ticks:600,SceneOwner:[I;"), tv);
        // The whole printed line must match, so every saved field of the used TV comes back
        // unchanged.
        assertEquals(tv, lines(after, "block 0 1 250 in").get(0));
        // The TV placed at 3 64 3 was never used, so it prints no SceneOwner and every field keeps
        // its default.
        assertTrue(lines(after, "block 3 64 3 in").get(0).endsWith("Active:0b,Used:0b,FirstScene:0b,SmileProgress:0.0f,FaceVariant:0,Ticks:0}"));
    }

    @Test
    void afterARestartAPlayerLeftMidIntroIsSentBackWithTheIntroPendingAgain() {
        // The first element comes from the status before the tick, the second from the status
        // after it.
        List<String> data = lines(after, "  data");
        assertEquals(lines(before, "  data").get(0), data.get(0));
        assertTrue(data.get(0).contains("IntroDone:0b,IntroStarted:1b,"));
        // 10 64 20 is where Dev stood before the intro was forced, so this is the return to the
        // pre-intro spot.
        assertTrue(TestGame.has(after, "teleport Dev -> minecraft:overworld 10.00 64.00 20.00"));
        // The countdown comes back with the IntroDelay printed by the single status of the first
        // run.
        assertTrue(data.get(1).contains("IntroDone:0b,IntroStarted:0b,IntroDelay:" + values(before, "IntroDelay").get(0) + ","), data.get(1));
        assertFalse(timer(after, "intro_tv").get(0).contains("active"));
    }

    @Test
    void smilersAndWraithsKeepTheirStateAndATagWithoutAlphaLoadsOpaque(@TempDir Path world) {
        List<String> before = TestGame.runProcess(world, "/decayedsmilers events wraith_tv_day2", "look 180 0", "/decayedsmilers events tv",
                "use 0 64 -2", "tick 5", "entities");
        Path file = world.resolve("dimensions/minecraft/overworld/level.dat");
        CompoundTag level = DimensionDataStorage.read(file);
        CompoundTag entities = level.m_128469_("Entities");
        // Only ids ending in "smiler" are edited, which leaves the wraith's tag untouched as a
        // control.
        entities.getAllKeys().stream().map(entities::m_128469_).filter(e -> e.getString("id").endsWith("smiler")).forEach(e -> e.m_128473_("HologramAlpha"));
        DimensionDataStorage.write(file, level);
        List<String> after = TestGame.runProcess(world, "entities");
        String wraith = entity(before, "wraith");
        String smiler = entity(before, "decayed_smiler");
        assertTrue(wraith.contains("Mode:4,ActionTicks:400,Hologram:1b,HologramAlpha:0.") && wraith.contains(",Owner:[I;"), wraith);
        assertTrue(smiler.contains("Emerging:1b,Hologram:1b,HologramAlpha:0.") && smiler.contains(",ChaseTicks:763,Owner:[I;"), smiler);
        assertEquals(wraith, entity(after, "wraith"));
        // The regex stops at the next comma, so for example "HologramAlpha:0.42f," becomes
        // "HologramAlpha:1.0f,", the value expected for a tag saved without alpha.
        assertEquals(smiler.replaceAll("HologramAlpha:[^,]+", "HologramAlpha:1.0f"), entity(after, "decayed_smiler"));
    }

    @Test
    void playerDataAndGlobalTimersSurviveARestart(@TempDir Path world) {
        List<String> before = play(world, INTRO, "/decayedsmilers events wraith_front_attack", "/decayedsmilers events stop",
                "/decayedsmilers events wraith_front_attack", "/decayedsmilers events stop", "tick 40", String.join("\n", TIMERS), "status");
        // TIMERS and status run before any tick, so they show the values exactly as loaded; the
        // final tick 40 comes after them.
        List<String> after = play(world, TIMERS, "status", "tick 40");
        for (String name : List.of("wraith", "tv", "random_noise", "extra_event")) {
            // Each global timer answers the same before the save and after the load.
            assertEquals(timer(before, name), timer(after, name));
        }
        assertEquals(List.of("498 seconds."), timer(after, "wraith"));
        String data = lines(after, "  data").get(0);
        assertEquals(lines(before, "  data").get(0), data);
        assertTrue(data.contains("IntroDone:1b,IntroStarted:1b,") && data.contains("PendingWraithChase:-1,PendingWraithEscape:40,"), data);
        assertTrue(data.contains("OriginX:0.5d") && data.contains("NextDay4TvCircleDay:4L"), data);
        // The last tick 40 of the second run lets the PendingWraithEscape of 40 kept in the data
        // run out, and the teleport into the distorted dimension shows it kept counting after the
        // load.
        assertTrue(TestGame.has(after, TimelineTest.IN_DISTORTED));
    }

    @Test
    void missingOrNegativeGlobalTimersLoadAsTheirDefaultsOrZero(@TempDir Path world) {
        // NextTv and NextExtraEvent are left out, so they must load with their defaults.
        TimelineTest.writeTimers(world, Map.of("NextWraith", -40, "NextRandomNoise", 1234));
        List<String> out = TestGame.runProcess(world, TIMERS);
        // The negative value loads as zero.
        assertEquals(List.of("0 seconds."), timer(out, "wraith"));
        assertEquals(List.of("900 seconds."), timer(out, "tv"));
        // 62 is 1234 ticks divided by 20 ticks a second, rounded up to the next whole second.
        assertEquals(List.of("62 seconds."), timer(out, "random_noise"));
        // Only the start is compared because the answer goes on to describe the random pool.
        assertTrue(timer(out, "extra_event").get(0).startsWith("420 seconds."));
    }
}
