/*
 * Exercises /decayedsmilers and the events it forces, run by the console player Dev, who gets the
 * feedback lines, and reads the console lines the test game prints. Helpers join players at their
 * own x, parse entity lines, read a player's status and data, turn a player toward an entity and
 * play the intro to its end. The tests then tick the game and check timers, packets, entity data,
 * sounds and blocks. Packets to test players print as dropped, so their fields are checked through
 * the record's toString.
 */
package com.obvilio.decayedsmilers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.Test;

/**
 * Issue 3: /decayedsmilers and the events it forces in the overworld, through console lines. Each test has
 * players of its own, standing at an x of their own, so the tests do not meet.
 */
class CommandEventsTest {
    /**
     * Matches lines such as "entity decayed_smilers:wraith#12 at 400.50 64.00 0.50 {…}": group 1
     * is the kind, groups 2 to 4 are x, y and z, and the trailing .* takes the data.
     */
    private static final Pattern ENTITY = Pattern.compile("entity decayed_smilers:(\\w+)#\\d+ at (\\S+) (\\S+) (\\S+) .*");

    /** A joined player (permission 0) standing at x + 0.5, 64, 0.5 and facing south. */
    static String player(String name, int x) {
        // Joining and then teleporting puts each player on a strip of its own, so spots like 300.5
        // 64 2.5 can be checked exactly.
        TestGame.run("join " + name, "as " + name + " tp " + x + ".5 64 0.5");
        return name;
    }

    static List<String> run(String... lines) {
        // A thin pass-through, so the tests can call run without a prefix.
        return TestGame.run(lines);
    }

    static void has(List<String> output, String text) {
        // Asserts instead of returning, and puts the whole output in the failure message.
        assertTrue(TestGame.has(output, text), text + " in " + output);
    }

    static long count(List<String> output, String text) {
        // Counts lines that contain the text, not the number of times it occurs.
        return output.stream().filter(line -> line.contains(text)).count();
    }

    /** The status line and data of one player. */
    static String status(String name) {
        List<String> output = run("status");
        // Finds the first line starting "player <name> " and appends the line after it, which
        // holds the data. The trailing space keeps one name from matching a longer one, and a
        // missing player throws.
        int at = output.indexOf(output.stream().filter(line -> line.startsWith("player " + name + " ")).findFirst().orElseThrow());
        return output.get(at) + output.get(at + 1);
    }

    /** The mod's entities of the given kind standing within 40 blocks of x. */
    static List<String> entities(String kind, int x) {
        return run("entities").stream().filter(line -> {
            Matcher m = ENTITY.matcher(line);
            // Only x is compared, strictly within 40. Players of different tests stand 100 or more
            // apart in x, so one test never sees another's entities.
            return m.matches() && m.group(1).equals(kind) && Math.abs(Double.parseDouble(m.group(2)) - x) < 40;
        }).toList();
    }

    static double[] position(String entityLine) {
        Matcher m = ENTITY.matcher(entityLine);
        // Fails on a line that is not an entity line instead of returning zeros.
        assertTrue(m.matches(), entityLine);
        return new double[] {Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4))};
    }

    /** Turns the player (standing at x + 0.5, 0.5) toward the entity. */
    static void lookAt(String name, int x, String entityLine) {
        double[] p = position(entityLine);
        // Yaw is atan2(dz, dx) − 90 degrees. For an entity at 400.5, −8.5 seen from 400.5, 0.5, dz
        // = −9 and dx = 0 give −90, so the yaw is −180 and the player faces north.
        double yaw = Math.toDegrees(Math.atan2(p[2] - 0.5, p[0] - x - 0.5)) - 90.0;
        // Locale.ROOT keeps the decimal point a dot in any default locale, so the look command can
        // parse it.
        run(String.format(Locale.ROOT, "as %s look %.3f 0", name, yaw));
    }

    /** Through the intro: the TV in the distorted dimension, then its exit door. */
    static void finishIntro(String name) {
        // Starts the intro, stands three blocks from the TV at 0 1 250 and ticks once, uses the
        // TV, then uses the door at 0 1 145.
        run("/decayedsmilers events intro_tv " + name, "as " + name + " tp 0.5 1 247", "tick", "as " + name + " use 0 1 250",
                "as " + name + " use 0 1 145");
    }

    @Test
    void everyEventLiteralRunsForTheNamedPlayerOrTheSenderAndRepliesOnlyToPermissionTwo() {
        String name = player("Eve", 100);
        // The event literals are read straight from the dispatcher, so the loop also covers any
        // event added later.
        CommandNode<CommandSourceStack> events = TestGame.start().getServer().getCommands().getDispatcher().getRoot()
                .getChild("decayedsmilers").getChild("events");
        // There are 39 literals, and stop and reset_intro are among those the loop runs.
        assertEquals(39, events.getChildren().size());
        for (CommandNode<CommandSourceStack> node : events.getChildren()) {
            // Each event is stopped and ticked at once, so no scene spills into the next event.
            List<String> output = run("/decayedsmilers events " + node.getName() + " " + name,
                    "/decayedsmilers events stop " + name, "tick");
            has(output, "[feedback -> Dev] DECAYED SMILERS event executed: " + node.getName() + " -> Eve");
            assertFalse(TestGame.has(output, "exception"), output.toString());
        }
        // With no player named, the event runs for the sender, Dev.
        List<String> own = run("/decayedsmilers events random_noise");
        has(own, "[feedback -> Dev] DECAYED SMILERS event executed: random_noise -> Dev");
        has(own, "sound decayed_smilers:random_noise_");

        // Without permission 2 the command does not exist; an unknown name or literal runs nothing.
        assertEquals(List.of("> as Eve /decayedsmilers events tv", "[error] Unknown or incomplete command: /decayedsmilers events tv"),
                run("as Eve /decayedsmilers events tv"));
        // Eve lacks permission for the timer branch as well.
        assertEquals(List.of("> as Eve /decayedsmilers tv timer", "[error] Unknown or incomplete command: /decayedsmilers tv timer"),
                run("as Eve /decayedsmilers tv timer"));
        // A valid literal with an unknown player fails while its argument is parsed.
        assertEquals(List.of("> /decayedsmilers events tv Nobody", "[error] No player was found: /decayedsmilers events tv Nobody"),
                run("/decayedsmilers events tv Nobody"));
        // teleport is not an event literal.
        assertEquals(List.of("> /decayedsmilers events teleport Eve", "[error] Unknown or incomplete command: /decayedsmilers events teleport Eve"),
                run("/decayedsmilers events teleport Eve"));
    }

    @Test
    void everyTimerLiteralAnswersFromThePlayersDataTheGlobalTimersAndTheDay() {
        String name = player("Tim", 200);
        CommandNode<CommandSourceStack> root = TestGame.start().getServer().getCommands().getDispatcher().getRoot().getChild("decayedsmilers");
        // The root holds the 40 timer literals plus events, hence the size minus one.
        assertEquals(40, root.getChildren().size() - 1);
        for (CommandNode<CommandSourceStack> node : root.getChildren()) {
            // events is skipped because its children are events, not timers.
            if (!node.getName().equals("events")) {
                List<String> output = run("/decayedsmilers " + node.getName() + " timer " + name);
                has(output, "[feedback -> Dev] DECAYED SMILERS timer ");
                assertFalse(TestGame.has(output, "unknown"), output.toString());
            }
        }
        // World time sets the day the timers report. At 24000 ticks a day, 50000 falls on day 2,
        // and the final time 0 sets day 0 back for the other tests.
        List<String> output = run("time 0", "/decayedsmilers intro_tv timer Tim", "/decayedsmilers wraith_chase timer Tim",
                "/decayedsmilers wraith_escape timer Tim", "/decayedsmilers day2_smiler timer Tim", "/decayedsmilers wraith_tv_day2 timer Tim",
                "/decayedsmilers day4_tv_circle timer Tim", "/decayedsmilers extra_event timer Tim", "/decayedsmilers wraith_mirror timer Tim",
                "time 50000", "/decayedsmilers smiler_day2 timer Tim", "/decayedsmilers extra_event timer Tim", "/decayedsmilers false_exit timer Tim",
                "/decayedsmilers wraith_mirror timer Tim", "time 0");
        String intro = output.stream().filter(line -> line.contains("timer intro_tv: ")).findFirst().orElseThrow();
        int seconds = Integer.parseInt(intro.replaceAll(".*intro_tv: (\\d+) seconds\\.", "$1"));
        // The natural intro timer is drawn between 900 and 1200 seconds.
        assertTrue(seconds >= 900 && seconds <= 1200, intro);
        // The extra-event roll counts down while a player whose intro is done stands free.
        for (String text : List.of("wraith_chase: waiting for a Wraith event to schedule it\\.", "wraith_escape: 2 random Wraith events remaining\\.",
                "smiler_day2: 2400 seconds\\.", "wraith_tv_day2: 2400 seconds\\.", "tv_circle_day4: 4800 seconds\\.",
                "extra_event: 4\\d\\d seconds\\. Random pool: 9 events unlocked on day 0\\.",
                "wraith_mirror: unlocks naturally on day 2 \\(2400 seconds\\)\\.", "smiler_day2: ready\\.",
                "extra_event: 4\\d\\d seconds\\. Random pool: 18 events unlocked on day 2\\.",
                "false_exit: unlocks naturally on day 4 \\(2300 seconds\\)\\.",
                "wraith_mirror: in the random extra_event pool\\. Next random roll in 4\\d\\d seconds\\.")) {
            // Each text is a regex: dots and parentheses are escaped, and 4\d\d accepts any roll
            // from 400 to 499 seconds.
            assertTrue(output.stream().anyMatch(line -> line.matches("\\[feedback -> Dev] DECAYED SMILERS timer " + text)), text + " in " + output);
        }
    }

    @Test
    void theRecurringTvLocksThePlayerAndOnAClickNearbyReleasesAHuntingSmilerForItsScene() {
        String name = player("Tia", 300);
        // The TV appears two blocks south of Tia at 300 64 2, facing north toward her.
        List<String> output = run("/decayedsmilers events tv Tia", "block 300 64 2", "tick");
        // The lock aims at the TV's middle, 300.5 65.0 2.5, with look and movement locked and no
        // forced walking.
        has(output, "packet to Tia dropped: ClientboundSceneLockPacket[active=true, forceForward=false, lockLook=true, "
                + "lockMovement=true, targetX=300.5, targetY=65.0, targetZ=2.5]");
        has(output, "block 300 64 2 in minecraft:overworld: decayed_smilers:decay_tv[facing=north]");
        // The server turns Tia to that target: yaw 0, pitch 17.2.
        has(output, "teleport Tia -> minecraft:overworld 300.50 64.00 0.50 yaw 0.0 pitch 17.2");
        // Clicked from more than 5 blocks away the TV stays off; a click on any block nearby switches it on.
        output = run("as Tia tp 300.5 64 8.5", "as Tia use 300 64 2", "as Tia tp 300.5 64 0.5", "as Tia break 302 64 3");
        // There is exactly one switch-on sound. The use from z 8.5, six blocks off, does nothing,
        // and the break from z 0.5 switches the TV on.
        assertEquals(1, count(output, "sound decayed_smilers:tv_turned_on at 300.5 64.5 2.5"));
        // The cancel line comes after the break command's echo, so it belongs to the break.
        assertTrue(output.indexOf("> as Tia break 302 64 3") < output.indexOf("left click cancelled"), output.toString());
        String smiler = entities("decayed_smiler", 300).get(0);
        // The smiler floats without gravity at 300.50 64.05 1.15, between Tia and the TV. It
        // emerges as a 0.34-alpha hologram for 53 ticks and has 763 chase ticks.
        assertTrue(smiler.contains(" at 300.50 64.05 1.15 ") && smiler.contains("NoGravity:1b") && smiler.contains("Emerging:1b,Hologram:1b,"
                + "HologramAlpha:0.34f,EmergeTicks:53,FadeTicks:0,ChaseTicks:763,Owner:"), smiler);
        // After 53 ticks emerging ends and a 20-tick fade begins.
        run("tick 53");
        assertTrue(entities("decayed_smiler", 300).get(0).contains("Emerging:0b,Hologram:1b,HologramAlpha:0.34f,EmergeTicks:0,FadeTicks:20,ChaseTicks:763"));
        run("tick 10");
        // ChaseTicks fell by 10 in these 10 ticks but did not move during the 53 emerging ones.
        // The alpha is compared as printed float text.
        assertTrue(entities("decayed_smiler", 300).get(0).contains("Hologram:1b,HologramAlpha:0.63699996f,EmergeTicks:0,FadeTicks:10,ChaseTicks:753"));
        // Faded in, it hunts its owner, who runs.
        output = run("tick 10", "as Tia tp 300.5 64 -40.5", "tick 40");
        assertTrue(entities("decayed_smiler", 300).get(0).contains("Hologram:0b,HologramAlpha:1.0f,EmergeTicks:0,FadeTicks:0,ChaseTicks:703"));
        assertTrue(count(output, "sound decayed_smilers:smiler_walk") > 10, output.toString());
        // The scene ends 763 ticks after the smiler appeared (a new TV can come), the smiler 53 ticks later.
        assertFalse(TestGame.has(run("tick 649", "/decayedsmilers events tv Tia"), "packet to Tia"));
        // Tick 763 ends the scene, and the next TV sends its lock.
        assertTrue(TestGame.has(run("tick", "/decayedsmilers events tv Tia"), "packet to Tia dropped: ClientboundSceneLockPacket[active=true"));
        // 763 + 52 ticks in, ChaseTicks is 1, and one more tick removes the smiler.
        assertEquals(1, run("tick 52", "entities").stream().filter(line -> line.contains("ChaseTicks:1,")).count());
        run("tick");
        assertTrue(entities("decayed_smiler", 300).isEmpty());
        run("/decayedsmilers events stop Tia");
    }

    @Test
    void aWatchedWraithGreetsOrBeckonsLeavesAndAfterTheIntroCountsTowardTheChaseAndTheEscape() {
        String name = player("Wes", 400);
        run("/decayedsmilers events wraith_world Wes");
        // wraith_world places one idle wraith (Mode 0) between 19 and 27 blocks from Wes
        // horizontally.
        String wraith = entities("wraith", 400).get(0);
        double[] p = position(wraith);
        double distance = Math.hypot(p[0] - 400.5, p[2] - 0.5);
        assertTrue(distance > 19 && distance < 27 && wraith.contains("Mode:0,ActionTicks:0"), wraith);
        run("as Wes look 0 -90", "tick 20");
        // Wes looked straight up for 20 ticks without watching the wraith, so its kind and
        // position, the line before the data, are unchanged.
        assertEquals(wraith.replaceAll("\\{.*", ""), entities("wraith", 400).get(0).replaceAll("\\{.*", ""));
        lookAt(name, 400, wraith);
        List<String> output = run("tick");
        // One tick of being watched brings either the idle sound at pitch 0.90 or comehere at
        // 1.00, both played at Wes's spot. The wraith then takes Mode 1 or 2 for 60 action ticks.
        assertTrue(TestGame.has(output, "sound decayed_smilers:wraith_idle at 400.5 64.0 0.5 in minecraft:overworld volume 1.35 pitch 0.90")
                || TestGame.has(output, "sound decayed_smilers:wraith_comehere at 400.5 64.0 0.5 in minecraft:overworld volume 1.35 pitch 1.00"),
                output.toString());
        assertTrue(entities("wraith", 400).get(0).matches(".*Mode:[12],ActionTicks:60,.*"));
        // It is still present after 59 ticks and gone on the 60th.
        run("tick 59");
        assertEquals(1, entities("wraith", 400).size());
        run("tick");
        assertTrue(entities("wraith", 400).isEmpty());
        // Before the intro is done, watching a wraith counts toward nothing, and both pending
        // timers stay −1.
        assertTrue(status(name).contains("PendingWraithChase:-1,PendingWraithEscape:-1,WraithRandomEvents:0"));

        finishIntro(name);
        assertTrue(status(name).contains("IntroDone:1b,IntroStarted:1b"));
        run("/decayedsmilers events wraith_observe Wes");
        lookAt(name, 400, entities("wraith", 400).get(0));
        run("tick");
        // After the intro, the first watched wraith schedules the chase at 15999 ticks, reported
        // as 800 seconds since 15999 / 20 = 799.95, and raises the count to 1.
        assertTrue(status(name).contains("PendingWraithChase:15999,PendingWraithEscape:-1,WraithRandomEvents:1"));
        assertTrue(run("/decayedsmilers wraith_chase timer Wes").contains("[feedback -> Dev] DECAYED SMILERS timer wraith_chase: 800 seconds."));
        run("/decayedsmilers events wraith_observe Wes");
        // The new wraith is picked by Mode 0, because the one watched earlier may still be present
        // in Mode 1 or 2. Watching it clears the pending chase, sets the escape to 79 ticks and
        // resets the count.
        lookAt(name, 400, entities("wraith", 400).stream().filter(line -> line.contains("Mode:0")).findFirst().orElseThrow());
        run("tick");
        assertTrue(status(name).contains("PendingWraithChase:-1,PendingWraithEscape:79,WraithRandomEvents:0"));
        // Undoes the intro and any scene.
        run("/decayedsmilers events reset_intro Wes", "/decayedsmilers events stop Wes");
    }

    @Test
    void aChasingWraithHuntsThePlayerForFourHundredTicksUnderItsChaseLoop() {
        String name = player("Cid", 500);
        // The chase starts a looping sound under the key wraith_chase in the hostile category.
        List<String> output = run("/decayedsmilers events wraith_chase Cid");
        has(output, "packet to Cid dropped: ClientboundLoopingSoundPacket[start=true, key=wraith_chase, "
                + "soundId=decayed_smilers:wraith_chase, source=HOSTILE");
        String wraith = entities("wraith", 500).get(0);
        // The chasing wraith is in Mode 3 with 400 action ticks.
        assertTrue(wraith.contains("Mode:3,ActionTicks:400,"), wraith);
        output = run("tick 20");
        double[] before = position(wraith);
        double[] after = position(entities("wraith", 500).get(0));
        // After 20 ticks the wraith is more than 5 blocks nearer Cid's spot at 500.5, 0.5.
        assertTrue(Math.hypot(after[0] - 500.5, after[2] - 0.5) < Math.hypot(before[0] - 500.5, before[2] - 0.5) - 5);
        has(output, "sound decayed_smilers:wraith_walk");
        // By tick 20 + 379 = 399 the wraith has attacked and the loop is still on. Tick 400 stops
        // the loop and removes the wraith.
        output = run("tick 379");
        has(output, "sound decayed_smilers:wraith_attack");
        assertFalse(TestGame.has(output, "start=false"));
        output = run("tick");
        has(output, "packet to Cid dropped: ClientboundLoopingSoundPacket[start=false, key=wraith_chase");
        assertTrue(entities("wraith", 500).isEmpty());
    }

    @Test
    void aWraithInFrontHitsForSixAtFifteenAndThirtyFiveTicksAndIsGoneAtSixty() {
        String name = player("Fay", 600);
        run("/decayedsmilers events wraith_front_attack Fay");
        // The wraith appears two blocks in front of Fay, who faces south.
        assertTrue(entities("wraith", 600).get(0).contains(" at 600.50 64.00 2.50 "));
        String hit = "sound decayed_smilers:wraith_attack at 600.5 64.5 2.5 in minecraft:overworld volume 1.25 pitch 0.95";
        assertEquals(0, count(run("tick 14"), hit));
        // Health is read after 14 ticks, just before the first hit.
        float health = Float.parseFloat(status(name).replaceAll(".* health (\\S+) .*", "$1"));
        assertEquals(1, count(run("tick"), hit));
        // Tick 15 takes exactly 6 health.
        assertEquals(health - 6.0F, Float.parseFloat(status(name).replaceAll(".* health (\\S+) .*", "$1")));
        // Tick 15 + 19 = 34 brings no hit, and tick 35 brings the second.
        assertEquals(0, count(run("tick 19"), hit));
        assertEquals(1, count(run("tick"), hit));
        // At 35 + 24 = 59 ticks the wraith is still there, and tick 60 removes it.
        run("tick 24");
        assertEquals(1, entities("wraith", 600).size());
        run("tick");
        assertTrue(entities("wraith", 600).isEmpty());
    }

    @Test
    void dayTwoBringsAStillSmilerAndATvThatReleasesAWraith() {
        player("Dan", 700);
        run("/decayedsmilers events smiler_day2 Dan");
        String smiler = entities("decayed_smiler", 700).get(0);
        // smiler_day2 places an invulnerable smiler with 900 health and no AI two blocks in front
        // of Dan. It stays unmoved for 59 ticks and is gone on the 60th.
        assertTrue(smiler.contains(" at 700.50 64.00 2.50 ") && smiler.contains("Invulnerable:1b,Health:900.0f,NoAI:1b"), smiler);
        run("tick 59");
        assertEquals(smiler.replaceAll("\\{.*", ""), entities("decayed_smiler", 700).get(0).replaceAll("\\{.*", ""));
        run("tick");
        assertTrue(entities("decayed_smiler", 700).isEmpty());

        // The day-two TV is already active and used, at full smile with face variant 1, and its
        // wraith starts a loop under wraith_tv_chase.
        List<String> output = run("/decayedsmilers events day2_wraith_tv Dan", "block 700 64 2");
        has(output, "decay_tv[facing=north] {id:\"decayed_smilers:decay_tv\",x:700,y:64,z:2,Active:1b,Used:1b,"
                + "FirstScene:0b,SmileProgress:1.0f,FaceVariant:1");
        has(output, "packet to Dan dropped: ClientboundLoopingSoundPacket[start=true, key=wraith_tv_chase");
        // The wraith is in Mode 4 while it emerges as a hologram for 53 ticks. Mode 3, the chase,
        // then starts together with the 20-tick fade and the living sound.
        assertTrue(entities("wraith", 700).get(0).contains("Mode:4,ActionTicks:400,Hologram:1b,HologramAlpha:0.34f,EmergeTicks:53,FadeTicks:0"));
        output = run("tick 53");
        has(output, "sound decayed_smilers:wraith_living");
        assertTrue(entities("wraith", 700).get(0).contains("Mode:3,ActionTicks:400,Hologram:1b,HologramAlpha:0.34f,EmergeTicks:0,FadeTicks:20"));
        // After 53 + 347 = 400 ticks the loop stops and the wraith is gone.
        output = run("tick 347");
        has(output, "packet to Dan dropped: ClientboundLoopingSoundPacket[start=false, key=wraith_tv_chase");
        assertTrue(entities("wraith", 700).isEmpty());
        // The TV lasts 400 + 1999 = 2399 ticks and turns to air on tick 2400.
        assertFalse(TestGame.has(run("tick 1999", "block 700 64 2"), "minecraft:air"));
        assertTrue(run("tick", "block 700 64 2").contains("block 700 64 2 in minecraft:overworld: minecraft:air"));
    }

    /** Forces an extra event for the player and returns what the event printed at once and what the lines then printed. */
    static List<String> extra(String name, String event, String... lines) {
        List<String> output = new java.util.ArrayList<>(run("/decayedsmilers events " + event + " " + name));
        has(output, "[feedback -> Dev] DECAYED SMILERS event executed: " + event + " -> " + name);
        output.addAll(run(lines));
        return output;
    }

    @Test
    void extraTvsSwitchOnAndAreTakenAwayWhenTheirTimeIsUp() {
        String name = player("Xia", 900);
        for (String event : List.of("tv_static_call", "red_static", "nearby_broadcast", "signal_lure")) {
            // red_static shows face variant 1, and the other three events show face 0.
            int face = event.equals("red_static") ? 1 : 0;
            // The TV appears at 900 64 3, three blocks south of Xia.
            List<String> output = extra(name, event, "block 900 64 3", "tick 80");
            has(output, "sound decayed_smilers:tv_turned_on at 900.5 64.5 3.5");
            has(output, "decay_tv[facing=north] {id:\"decayed_smilers:decay_tv\",x:900,y:64,z:3,Active:1b,Used:1b,"
                    + "FirstScene:0b,SmileProgress:1.0f,FaceVariant:" + face);
            // The client is told through one smile packet at full progress.
            assertTrue(output.contains("packet to Xia dropped: ClientboundTvSmilePacket[pos=900 64 3, progress=1.0, faceVariant=" + face + "]"));
            // The TV lasts 80 + 79 = 159 ticks and is air on tick 160.
            assertFalse(TestGame.has(run("tick 79", "block 900 64 3"), "minecraft:air"));
            assertTrue(run("tick", "block 900 64 3").contains("block 900 64 3 in minecraft:overworld: minecraft:air"));
        }
        // tv_memory starts at progress 0 and sends 19 smile packets over 99 ticks, at 0.05 × (i +
        // 1): the first at 0.05, the tenth at 0.5 and the last at 0.95.
        List<String> output = extra(name, "tv_memory", "block 900 64 3", "tick 99");
        has(output, "SmileProgress:0.0f,FaceVariant:0");
        List<String> smiles = output.stream().filter(line -> line.startsWith("packet to Xia dropped: ClientboundTvSmilePacket")).toList();
        assertEquals(19, smiles.size());
        assertTrue(smiles.get(0).contains("progress=0.05") && smiles.get(9).contains("progress=0.5,") && smiles.get(18).contains("progress=0.95"));
        // On tick 100 the TV is gone.
        assertTrue(run("tick", "block 900 64 3").contains("block 900 64 3 in minecraft:overworld: minecraft:air"));
    }

    @Test
    void watchingWraithsStandBehindThePlayerAndStillSmilersBeforeIt() {
        String name = player("Yan", 1000);
        for (String event : List.of("wraith_mirror", "double_take", "distant_chase", "whisper_signal")) {
            // distant_chase stands its wraith 18 blocks behind Xia's successor Yan (z −17.5); the
            // others stand 9 blocks behind (z −8.5).
            String z = event.equals("distant_chase") ? "-17.5" : "-8.5";
            List<String> output = extra(name, event);
            has(output, "sound decayed_smilers:wraith_appear at 1000.5 64.5 " + z);
            String wraith = entities("wraith", 1000).get(0);
            // Entity lines print two decimals, so the appended 0 turns −8.5 into −8.50.
            assertTrue(wraith.contains(" at 1000.50 64.00 " + z + "0 ") && wraith.contains("Mode:0,"), wraith);
            // Watching wraiths last 159 ticks and are gone on the 160th.
            run("tick 159");
            assertEquals(1, entities("wraith", 1000).size());
            run("tick");
            assertTrue(entities("wraith", 1000).isEmpty());
        }
        for (String event : List.of("smiler_door_peek", "white_door_blink", "smiler_stillness")) {
            // smiler_door_peek and white_door_blink bring a door, and smiler_stillness brings
            // none.
            boolean door = !event.equals("smiler_stillness");
            // The door events show a door in three of the four block queries. Their smiler stands
            // 5 blocks ahead, and the stillness smiler stands 9 blocks ahead.
            List<String> output = extra(name, event, "block 999 64 6", "block 1000 66 6", "block 1001 64 6", "tick 139", "block 1000 64 6");
            has(output, "sound decayed_smilers:smiler_living at 1000.5 64.5 " + (door ? "5.5" : "9.5"));
            assertEquals(door ? 3 : 0, count(output, "in minecraft:overworld: decayed_smilers:white_exit_door"));
            String smiler = entities("decayed_smiler", 1000).get(0);
            assertTrue(smiler.contains(" at 1000.50 64.00 " + (door ? "5.50 " : "9.50 ")) && smiler.contains("NoAI:1b"), smiler);
            // On tick 140 the door and the smiler are gone.
            output = run("tick", "block 999 64 6", "block 1000 66 6");
            assertEquals(0, count(output, "white_exit_door"));
            assertTrue(entities("decayed_smiler", 1000).isEmpty());
        }
    }

    @Test
    void breathingLocksTheSoundsComeFromBehindDarknessFallsAndTheTorchVanishes() {
        String name = player("Zed", 1100);
        // Breathing locks Zed, aimed at 1100.5 65.0 8.5, eight blocks ahead, and slows him. Tick
        // 120 releases him.
        List<String> output = extra(name, "wraith_breathing", "tick 119");
        has(output, "packet to Zed dropped: ClientboundSceneLockPacket[active=true, forceForward=false, lockLook=true, "
                + "lockMovement=true, targetX=1100.5, targetY=65.0, targetZ=8.5]");
        assertTrue(status(name).contains("effects [minecraft:slowness 5 1t]"));
        assertTrue(TestGame.has(run("tick"), "packet to Zed dropped: ClientboundSceneLockPacket[active=false"));
        for (String event : List.of("wrong_footsteps", "breath_behind", "radio_knock")) {
            String sound = event.equals("wrong_footsteps") ? "smiler_walk" : "wraith_living";
            // Each event plays its sound nine times within 180 ticks, every time from 1100.5 64.0
            // −2.5, three blocks behind Zed.
            output = extra(name, event, "tick 160", "tick 20");
            assertEquals(9, count(output, "sound decayed_smilers:" + sound + " at 1100.5 64.0 -2.5 in minecraft:overworld volume 1.15"));
        }
        for (String event : List.of("dead_channel", "black_frame", "light_drain", "smiler_hunt_mark")) {
            // Each dark event plays one noise and gives darkness, and 160 ticks clear it before
            // the next event.
            output = extra(name, event);
            assertEquals(1, count(output, "sound decayed_smilers:random_noise_"));
            assertTrue(status(name).contains("effects [minecraft:darkness 0 160t]"));
            run("tick 160");
        }
        // Before the intro is done the hunt mark waits.
        assertTrue(status(name).contains("HuntMarkTicks:3600"));
        // The torch at 1100 64 5 stands for 159 ticks and is air on the 160th.
        output = extra(name, "vanishing_torch", "block 1100 64 5", "tick 159", "block 1100 64 5", "tick", "block 1100 64 5");
        assertEquals(2, count(output, "block 1100 64 5 in minecraft:overworld: minecraft:torch"));
        assertTrue(output.get(output.size() - 1).endsWith("minecraft:air"), output.toString());

        // false_exit raises a door ahead. Using it at 1101 66 12 teleports Zed to z −19.5, 20
        // blocks behind his spot, after which the door is gone.
        output = extra(name, "false_exit", "block 1096 64 12", "block 1103 71 12", "block 1104 64 12", "as Zed use 1101 66 12", "block 1100 64 12");
        has(output, "sound decayed_smilers:wraith_appear at 1100.5 64.5 12.5");
        assertEquals(2, count(output, "overworld: decayed_smilers:white_exit_door"));
        has(output, "teleport Zed -> minecraft:overworld 1100.50 64.00 -19.50 yaw 0.0 pitch 0.0");
        assertTrue(output.get(output.size() - 1).endsWith("minecraft:air"), output.toString());
        // Left unused, the door at 1100 64 −8 lasts 199 ticks and is air on tick 200.
        output = extra(name, "false_exit", "tick 199", "block 1100 64 -8", "tick", "block 1100 64 -8");
        assertEquals(List.of("block 1100 64 -8 in minecraft:overworld: decayed_smilers:white_exit_door",
                "block 1100 64 -8 in minecraft:overworld: minecraft:air"), output.stream().filter(line -> line.startsWith("block")).toList());
    }

    @Test
    void afterTheIntroTheHuntMarkGoesOnWithNoisesAndStillSmilers() {
        String name = player("Hal", 1200);
        finishIntro(name);
        // After the intro the hunt mark goes on: three noises in the first 299 ticks, then on tick
        // 300 a fourth noise and a still smiler 9 blocks ahead, and HuntMarkTicks falls from 3600
        // to 3300.
        assertEquals(3, count(extra(name, "smiler_hunt_mark", "tick 299"), "sound decayed_smilers:random_noise_"));
        List<String> output = run("tick");
        assertEquals(1, count(output, "sound decayed_smilers:random_noise_"));
        has(output, "sound decayed_smilers:smiler_living at 1200.5 64.5 9.5");
        assertTrue(status(name).contains("HuntMarkTicks:3300"));
        run("/decayedsmilers events reset_intro Hal", "/decayedsmilers events stop Hal");
    }

    @Test
    void noiseResetAndStop() {
        String name = player("Ned", 800);
        List<String> output = run("/decayedsmilers events random_noise Ned");
        Matcher noise = Pattern.compile("sound decayed_smilers:random_noise_[1-7] at (\\S+) (\\S+) (\\S+) in minecraft:overworld volume 1.35 .*")
                .matcher(output.get(1));
        assertTrue(noise.matches(), output.toString());
        // The noise plays within 4 blocks horizontally and from 1 block below to 2 above Ned's y
        // of 64, with 0.05 of slack for the printed rounding.
        assertTrue(Math.abs(Double.parseDouble(noise.group(1)) - 800.5) <= 4.05 && Math.abs(Double.parseDouble(noise.group(3)) - 0.5) <= 4.05);
        assertTrue(Double.parseDouble(noise.group(2)) >= 62.95 && Double.parseDouble(noise.group(2)) <= 66.05);

        output = run("/decayedsmilers events reset_intro Ned");
        // reset_intro redraws the natural timer, anywhere from 900 to 1200 seconds.
        assertTrue(output.get(1).matches("\\[system -> Ned] DECAYED SMILERS intro_tv reset\\. Natural timer: (9\\d\\d|1[01]\\d\\d|1200) seconds\\."),
                output.toString());

        // Builds up two smilers (the TV's and the day-two one) and two wraiths (the chaser and the
        // observer) around Ned.
        run("/decayedsmilers events tv Ned", "as Ned use 800 64 2", "/decayedsmilers events wraith_chase Ned",
                "/decayedsmilers events wraith_observe Ned", "/decayedsmilers events smiler_day2 Ned");
        assertEquals(2, entities("decayed_smiler", 800).size());
        assertEquals(2, entities("wraith", 800).size());
        // stop releases the lock, ends the chase loop and removes every mod entity near Ned.
        output = run("/decayedsmilers events stop Ned");
        has(output, "packet to Ned dropped: ClientboundSceneLockPacket[active=false");
        has(output, "packet to Ned dropped: ClientboundLoopingSoundPacket[start=false, key=wraith_chase");
        assertTrue(entities("decayed_smiler", 800).isEmpty() && entities("wraith", 800).isEmpty());
        // With its scene gone, another TV can come.
        assertTrue(TestGame.has(run("/decayedsmilers events tv Ned"), "packet to Ned dropped: ClientboundSceneLockPacket[active=true"));
        run("/decayedsmilers events stop Ned");
    }
}
