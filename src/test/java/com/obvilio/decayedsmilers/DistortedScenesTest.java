/*
 * Drives whole scenes in the distorted level through the text-command test harness. Each test has
 * a player join, fires a scene with the decayedsmilers events command, advances the server by
 * exact tick counts and checks the output lines, block states, the player's persistent data and
 * the entities the player owns. All helpers work on the one game returned by TestGame.start, so
 * each test uses its own player name. Tick counts add up within a test, so every timing assertion
 * depends on the ticks run before it.
 */
package com.obvilio.decayedsmilers;

import static com.obvilio.decayedsmilers.TestGame.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.obvilio.decayedsmilers.entity.DecayedSmilerEntity;
import com.obvilio.decayedsmilers.entity.WraithEntity;
import com.obvilio.decayedsmilers.registry.ModBlocks;
import com.obvilio.decayedsmilers.world.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/** Issue 5: the intro TV, the wraith escape and the day-4 circle in the distorted level, their doors and the way back. */
class DistortedScenesTest {
    /** Runs the lines as the player (ticks and commands as they are), after letting them join. */
    static List<String> as(String player, String... lines) {
        // A player is joined only when the server cannot find them by name, so later calls for the
        // same player reuse the one already online instead of joining again.
        if (TestGame.start().getServer().m_6846_().getPlayerByName(player) == null) {
            TestGame.run("join " + player);
        }
        // Lines beginning with tick or / pass through unchanged as ticks or commands, and any
        // other line becomes an action by the player: for Ann, "use 0 1 250" is sent as "as Ann
        // use 0 1 250". All lines go into one run, so the returned output covers the whole batch.
        return TestGame.run(Arrays.stream(lines).map(l -> l.startsWith("tick") || l.startsWith("/") ? l : "as " + player + " " + l).toArray(String[]::new));
    }

    static ServerLevel distorted() {
        // Looks the distorted level up on the server at each call rather than keeping it.
        return TestGame.start().getServer().m_129880_(ModDimensions.DISTORTED_FLAT);
    }

    static boolean isBlock(int x, int y, int z, Block block) {
        // Tests the block state at that position of the distorted level against the block; the
        // tests use it to confirm that a door is gone.
        return distorted().m_8055_(new BlockPos(x, y, z)).m_60713_(block);
    }

    /** Smilers and wraiths of any level owned by the player. */
    static long owned(String player) {
        // The player's UUID is wrapped in an Optional so it can be compared with what getOwnerId
        // returns; a player who is not online makes this line throw.
        Optional<UUID> id = Optional.of(TestGame.start().getServer().m_6846_().getPlayerByName(player).m_20148_());
        long count = 0;
        // Every level is scanned, not only the distorted one, so a result of 0 means no smiler or
        // wraith owned by the player is left in any dimension.
        for (ServerLevel level : TestGame.start().getServer().m_129785_()) {
            count += level.getEntities().stream().filter(e -> e instanceof DecayedSmilerEntity s && s.getOwnerId().equals(id)
                    || e instanceof WraithEntity w && w.getOwnerId().equals(id)).count();
        }
        return count;
    }

    static long ringTvs() {
        // Counts every block entity in the distorted level inside the 33 by 33 square where |x|
        // and |z| are at most 16. This takes in the day-4 ring at radius 16 but not the intro TV
        // at z=250.
        return distorted().getBlockEntities().stream().filter(tv -> Math.abs(tv.getBlockPos().m_123341_()) <= 16 && Math.abs(tv.getBlockPos().m_123343_()) <= 16).count();
    }

    static long count(List<String> output, String text) {
        // Counts the lines that contain the text anywhere, so a line mentioning it twice counts
        // once.
        return output.stream().filter(line -> line.contains(text)).count();
    }

    /** The player's `status` line and the line of their persistent data after it. */
    static String status(String player) {
        List<String> output = TestGame.run("status");
        // Finds the first line starting with "player <name> in"; orElseThrow fails the test if the
        // player is not listed, and a following line must exist.
        int line = output.indexOf(output.stream().filter(l -> l.startsWith("player " + player + " in")).findFirst().orElseThrow());
        // The two lines are joined with no separator, so a check such as
        // "IntroDone:1b,IntroStarted:1b" has to fall wholly within the data line.
        return output.get(line) + output.get(line + 1);
    }

    @Test
    void theIntroTvScenePlaysInTheDistortedLevelAndItsDoorBringsThePlayerBackDone() {
        // Ann is placed in the overworld first so that her return can be checked. The TV is
        // expected at z=250 facing north, with bedrock at the origin and a torch at z=246.
        List<String> out = as("Ann", "tp 3.5 60 3.5", "tick", "/decayedsmilers events intro_tv Ann", "tick", "block 0 1 250", "block 0 0 0", "block 0 1 246");
        assertTrue(has(out, "teleport Ann -> decayed_smilers:distorted_flat 0.50 1.01 0.50"), out.toString());
        assertTrue(has(out, "block 0 1 250 in decayed_smilers:distorted_flat: decayed_smilers:decay_tv[facing=north]"), out.toString());
        assertTrue(has(out, "minecraft:bedrock") && has(out, "block 0 1 246 in decayed_smilers:distorted_flat: minecraft:torch"), out.toString());

        out = as("Ann", "tp 0.5 1 246", "tick");
        // Standing at z=246, in front of the TV, locks the view onto 0.5, 2.0, 250.5 while
        // movement stays free.
        assertTrue(has(out, "lockLook=true, lockMovement=false, targetX=0.5, targetY=2.0, targetZ=250.5"), out.toString());
        // Using the TV also locks movement. Two of the block queries, 0 1 145 and 3 8 145, are
        // expected to report the white exit door, with a torch at z=148.
        out = as("Ann", "use 0 1 250", "block 0 1 145", "block 3 8 145", "block 0 1 148");
        assertTrue(has(out, "sound decayed_smilers:tv_voice") && has(out, "lockLook=true, lockMovement=true"), out.toString());
        assertEquals(2, count(out, "decayed_smilers:white_exit_door"), out.toString());
        assertTrue(has(out, "block 0 1 148 in decayed_smilers:distorted_flat: minecraft:torch"), out.toString());

        // Each TvSmile packet line is parsed for its progress value. Over these 1043 ticks, 208
        // packets are sent and 104 of them read 0.0. Progress rises from the 151st to the 152nd
        // packet and the last is above 0.99, by which point the chase sound has played and a
        // smiler exists.
        out = as("Ann", "tick 1043", "entities");
        List<Float> smiles = out.stream().filter(l -> l.contains("packet to Ann dropped: ClientboundTvSmilePacket"))
                .map(l -> Float.parseFloat(l.replaceAll(".*progress=([0-9.E-]+),.*", "$1"))).toList();
        assertEquals(208, smiles.size());
        assertEquals(104, smiles.stream().filter(p -> p == 0.0F).count());
        assertTrue(smiles.get(207) > 0.99F && smiles.get(150) < smiles.get(151), smiles.toString());
        assertTrue(has(out, "sound decayed_smilers:smiley_tv_chase") && has(out, "decayed_smilers:decayed_smiler"), out.toString());

        // At 1043 + 52 = 1095 ticks after the use, the scene lock must still be held.
        out = as("Ann", "tick 52");
        assertFalse(has(out, "active=false"), out.toString());
        // The lock is released within the next 28 ticks, by 1123 ticks after the use, and leaves
        // the player with darkness.
        out = as("Ann", "tick", "tick 27");
        assertTrue(has(out, "packet to Ann dropped: ClientboundSceneLockPacket[active=false"), out.toString());
        assertTrue(status("Ann").contains("effects [minecraft:darkness"), status("Ann"));

        // Walking into the door at 0 1 145 returns Ann to her saved overworld spot, marks the
        // intro done, removes the door and leaves her owning nothing.
        out = as("Ann", "tp 0.5 1 145.2", "tick");
        assertTrue(has(out, "teleport Ann -> minecraft:overworld 3.50 64.05 3.50"), out.toString());
        assertTrue(status("Ann").contains("IntroDone:1b,IntroStarted:1b"));
        assertFalse(isBlock(0, 1, 145, ModBlocks.WHITE_EXIT_DOOR.get()));
        assertEquals(0, owned("Ann"));
    }

    @Test
    void theIntroDoorReturnsThePlayerBy1363TicksAfterTheTvWasUsed() {
        // After the use, 1362 ticks pass with no return and the 1363rd tick brings it. With no tp
        // before the scene, Bea lands at 0.50 64.00 0.50.
        as("Bea", "/decayedsmilers events intro_tv Bea", "tp 0.5 1 246", "tick", "use 0 1 250");
        assertFalse(has(as("Bea", "tick 1362"), "teleport Bea -> minecraft:overworld"));
        List<String> out = as("Bea", "tick");
        assertTrue(has(out, "teleport Bea -> minecraft:overworld 0.50 64.00 0.50"), out.toString());
        assertTrue(status("Bea").contains("IntroDone:1b"));
        assertEquals(0, owned("Bea"));
    }

    @Test
    void theWraithEscapeEndsAtTheDoorAndRestartsTheWraithCycle() {
        // Cid first finishes the intro so the wraith cycle is running. After 40 ticks the timer
        // must not read 500 seconds, so a later 500 reading proves the escape restarted it.
        as("Cid", "tp 10.5 64 20.5", "tick", "/decayedsmilers events intro_tv Cid", "tp 0.5 1 246", "tick", "use 0 1 250", "tp 0.5 1 145.2", "tick 40");
        assertFalse(has(TestGame.run("/decayedsmilers wraith timer"), "500 seconds"));
        List<String> out = as("Cid", "/decayedsmilers events wraith_escape Cid", "tick", "entities", "block 3 8 85");
        assertTrue(has(out, "teleport Cid -> decayed_smilers:distorted_flat 0.50 1.01 0.50"), out.toString());
        // One tick after the event, the wraith stands at z=25.5 in mode 3 with 1199 action ticks
        // left, which is a 1200-tick chase counted down once.
        assertTrue(has(out, "decayed_smilers:wraith") && has(out, "at 0.50 1.00 25.50") && has(out, "Mode:3,ActionTicks:1199"), out.toString());
        assertTrue(has(out, "packet to Cid dropped: ClientboundLoopingSoundPacket[start=true, key=wraith_chase"), out.toString());
        assertTrue(has(out, "block 3 8 85 in decayed_smilers:distorted_flat: decayed_smilers:white_exit_door"), out.toString());
        ServerLevel level = distorted();
        // The chasing wraith's movement speed must be exactly 0.424, and the level must be at time
        // 18000, not raining, with the checked game rule off.
        assertTrue(level.getEntities().stream().anyMatch(e -> e instanceof WraithEntity w && w.m_21051_(Attributes.f_22279_).getValue() == 0.424));
        assertTrue(level.m_46468_() == 18000L && !level.isRaining() && !level.m_46469_().m_46170_(GameRules.f_46134_).get());

        // z=81 is still short of the door's trigger and z=82 reaches it. Reaching it stops the
        // chase sound, returns Cid to the saved 10.5 64 20.5, resets the wraith timer to 500
        // seconds, sets PendingWraithEscape to -1 and removes the door.
        assertFalse(has(as("Cid", "tp 0.5 1 81", "tick"), "teleport Cid -> minecraft:overworld"));
        out = as("Cid", "tp 0.5 1 82", "tick", "/decayedsmilers wraith timer");
        assertTrue(has(out, "packet to Cid dropped: ClientboundLoopingSoundPacket[start=false, key=wraith_chase"), out.toString());
        assertTrue(has(out, "teleport Cid -> minecraft:overworld 10.50 64.00 20.50"), out.toString());
        assertTrue(has(out, "timer wraith: 500 seconds"), out.toString());
        assertTrue(status("Cid").contains("PendingWraithEscape:-1,WraithRandomEvents:0"));
        assertFalse(isBlock(3, 8, 85, ModBlocks.WHITE_EXIT_DOOR.get()));
        assertEquals(0, owned("Cid"));
    }

    @Test
    void theEscapeChaseEndsAt1200TicksAndItsDoorReturnsThePlayerAt1800() {
        // 1199 + 1 ticks end the chase at 1200 and leave Dan owning nothing. Then 599 ticks pass
        // with no teleport, and one more brings the return at 1800.
        as("Dan", "/decayedsmilers events wraith_escape Dan", "tick 1199");
        List<String> out = as("Dan", "tick");
        assertTrue(has(out, "packet to Dan dropped: ClientboundLoopingSoundPacket[start=false, key=wraith_chase"), out.toString());
        assertEquals(0, owned("Dan"));
        assertFalse(has(as("Dan", "tick 599"), "teleport Dan"));
        assertTrue(has(as("Dan", "tick"), "teleport Dan -> minecraft:overworld"));
    }

    @Test
    void aPlayerWhoDiesInTheEscapeAndRespawnsIsStillReturnedByTheDoorAt1800() {
        // Gus must die within 200 ticks of the escape, and respawning sends him to 0.50 64.00
        // 0.50. The door timer still fires at 200 + 1599 + 1 = 1800 ticks and sends him to the
        // spot saved before the scene.
        assertTrue(has(as("Gus", "tp 12.5 64 2.5", "tick", "/decayedsmilers events wraith_escape Gus", "tick 200"), "Gus died"));
        assertTrue(has(as("Gus", "respawn", "tick 1599"), "teleport Gus -> minecraft:overworld 0.50 64.00 0.50"));
        assertTrue(has(as("Gus", "tick"), "teleport Gus -> minecraft:overworld 12.50 64.00 2.50"));
    }

    @Test
    void theDay4CircleRingsThePlayerWithTvsUntilItsDoorReturnsThem() {
        // The ring is checked at the compass points of radius 16. The east TV and its neighbour at
        // 15 1 2 face west and differ only in FaceVariant, each saved as active, used and fully
        // smiling. The west TV faces east, the south one faces north, and the exit door stands at
        // z=130.
        List<String> out = as("Eve", "tp 5.5 64 5.5", "tick", "/decayedsmilers events tv_circle_day4 Eve", "tick",
                "block 16 1 0", "block 15 1 2", "block -16 1 0", "block 0 1 16", "block 0 1 130", "entities");
        assertTrue(has(out, "decay_tv[facing=west] {id:\"decayed_smilers:decay_tv\",x:16,y:1,z:0,Active:1b,Used:1b,FirstScene:0b,SmileProgress:1.0f,FaceVariant:0"), out.toString());
        assertTrue(has(out, "decay_tv[facing=west] {id:\"decayed_smilers:decay_tv\",x:15,y:1,z:2,Active:1b,Used:1b,FirstScene:0b,SmileProgress:1.0f,FaceVariant:1"), out.toString());
        assertTrue(has(out, "block -16 1 0 in decayed_smilers:distorted_flat: decayed_smilers:decay_tv[facing=east]"), out.toString());
        assertTrue(has(out, "block 0 1 16 in decayed_smilers:distorted_flat: decayed_smilers:decay_tv[facing=north]"), out.toString());
        assertTrue(has(out, "block 0 1 130 in decayed_smilers:distorted_flat: decayed_smilers:white_exit_door"), out.toString());
        // 40 TVs fall inside the square. The smiler stands just inside the east TV at x=15.15 and
        // the wraith near the west TV at x=-14.30.
        assertEquals(40, ringTvs());
        assertTrue(has(out, "decayed_smilers:decayed_smiler") && has(out, "at 15.15 1.05 0.50"), out.toString());
        assertTrue(has(out, "decayed_smilers:wraith") && has(out, "at -14.30 1.15 0.50"), out.toString());

        // Eve owns both the smiler and the wraith. 1 + 1199 = 1200 ticks end the chase and remove
        // both, then 600 more return her at 1800 ticks and clear all 40 TVs.
        assertEquals(2, owned("Eve"));
        out = as("Eve", "tick 1199");
        assertTrue(has(out, "packet to Eve dropped: ClientboundLoopingSoundPacket[start=false, key=wraith_chase"), out.toString());
        assertEquals(0, owned("Eve"));
        assertFalse(has(as("Eve", "tick 599"), "teleport Eve"));
        assertTrue(has(as("Eve", "tick"), "teleport Eve -> minecraft:overworld 5.50 64.00 5.50"));
        assertEquals(0, ringTvs());
    }

    @Test
    void aPlayerLeftInTheDistortedLevelWithoutASceneGoesBackWithTheIntroPendingAgain() {
        as("Fay", "tp 7.5 64 3.5", "tick");
        // The pending intro delay is read from the status data before any scene starts.
        Matcher delay = Pattern.compile("IntroDelay:(\\d+)").matcher(status("Fay"));
        assertTrue(delay.find());
        // Stopping the scene before the door is reached still returns Fay, and the distorted
        // ambient loop is started once and stopped once.
        List<String> out = as("Fay", "/decayedsmilers events intro_tv Fay", "tick", "/decayedsmilers events stop Fay", "tick");
        assertEquals(1, count(out, "packet to Fay dropped: ClientboundLoopingSoundPacket[start=true, key=distorted_ambient"), out.toString());
        assertEquals(1, count(out, "packet to Fay dropped: ClientboundLoopingSoundPacket[start=false, key=distorted_ambient"), out.toString());
        assertTrue(has(out, "teleport Fay -> minecraft:overworld 7.50 64.00 3.50"), out.toString());
        as("Fay", "tick 3");
        // Only the 3 later ticks are taken off the first reading, so the two ticks around the
        // scene did not count the delay down, and IntroStarted is back to 0b.
        assertTrue(status("Fay").contains("IntroStarted:0b,IntroDelay:" + (Integer.parseInt(delay.group(1)) - 3)), status("Fay"));
    }
}
