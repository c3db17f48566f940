/*
 * Drives the scripted test game as one named player per test and checks the printed console lines
 * for block rules. It covers how the TV is placed, how it stores and reports its scene state, how
 * exit doors end a scene, when clicks near a waiting TV switch it on and are cancelled, which
 * blocks refuse breaking, and what the distorted level forbids. Each player stands at its own
 * coordinates, so the scenes of different tests stay apart.
 */
package com.obvilio.decayedsmilers;

import static com.obvilio.decayedsmilers.DistortedScenesTest.as;
import static com.obvilio.decayedsmilers.TestGame.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Issue 6: the TV block, the white exit door and what the player may do to blocks, here and in the distorted level. */
class BlockRulesTest {
    @Test
    void aPlacedTvFacesThePlayerAndItsBlockEntityKeepsTheSceneState() {
        // At yaw 90 the player faces west, so a TV placed three blocks west at x 97 ends up facing
        // east, back toward the player.
        List<String> out = as("Gus", "tp 100.5 64 100.5", "look 90 0", "place 97 64 100 decayed_smilers:decay_tv", "block 97 64 100", "use 97 64 100");
        assertTrue(has(out, "placed decayed_smilers:decay_tv[facing=east] at 97 64 100"), out.toString());
        // A freshly placed TV has no scene: it is inactive and unused, its progress is 0, and its
        // data has no SceneOwner tag.
        assertTrue(has(out, "Active:0b,Used:0b,FirstScene:0b,SmileProgress:0.0f,FaceVariant:0,Ticks:0}"), out.toString());
        // Using an idle TV is consumed but plays no sound.
        assertTrue(has(out, "use decayed_smilers:decay_tv[facing=east] at 97 64 100: CONSUME") && !has(out, "sound"), out.toString());

        // The intro TV is used at 0 1 250 from 0.5 1 246, four blocks away; 20 ticks later its
        // data is read back.
        out = as("Gus", "/decayedsmilers events intro_tv Gus", "tp 0.5 1 246", "tick", "use 0 1 250", "tick 20", "block 0 1 250");
        assertTrue(has(out, "sound decayed_smilers:tv_voice"), out.toString());
        // After the intro use, Active, Used and FirstScene are set, Ticks has counted the 20
        // ticks, and SceneOwner holds an SNBT int array, shown by its [I; prefix.
        assertTrue(has(out, "Active:1b,Used:1b,FirstScene:1b,SmileProgress:0.0f,FaceVariant:0,Ticks:20,SceneOwner:[I;"), out.toString());
        // Ends Gus's intro before the test returns.
        as("Gus", "/decayedsmilers events stop Gus", "tick");
    }

    @Test
    void anExitDoorUsedOrWalkedIntoEndsItsSceneAndADoorOfNoSceneDoesNothing() {
        // This door is placed where no scene is running, so neither using it nor stepping into its
        // block may send Hal a packet.
        List<String> out = as("Hal", "tp 200.5 64 200.5", "place 202 64 202 decayed_smilers:white_exit_door", "use 202 64 202", "tp 202.5 64 202.5");
        assertTrue(has(out, "use decayed_smilers:white_exit_door at 202 64 202: CONSUME") && !has(out, "packet to Hal"), out.toString());
        // A tick gives any walk-in check its chance to run, and nothing may come of it.
        out = as("Hal", "tick");
        assertFalse(has(out, "packet to Hal") || has(out, "teleport Hal"), out.toString());

        // The wraith_escape door at 2 5 85 returns Hal to the overworld spot he stood on before,
        // 202.5 64 202.5.
        out = as("Hal", "/decayedsmilers events wraith_escape Hal", "tick", "use 2 5 85");
        assertTrue(has(out, "teleport Hal -> minecraft:overworld 202.50 64.00 202.50"), out.toString());
        // In the tv_circle_day4 scene, z 129.5 is still short of the door, so no teleport happens
        // yet.
        out = as("Hal", "tick", "/decayedsmilers events tv_circle_day4 Hal", "tick", "tp 0.5 1 129.5", "tick");
        assertFalse(has(out, "teleport Hal -> minecraft:overworld"), out.toString());
        // Stepping 0.7 further to z 130.2 walks into the door and returns Hal to his overworld
        // spot.
        out = as("Hal", "tp 0.5 1 130.2", "tick");
        assertTrue(has(out, "teleport Hal -> minecraft:overworld 202.50 64.00 202.50"), out.toString());
    }

    @Test
    void aClickWithinFiveBlocksOfAWaitingTvActivatesItAndIsCancelled() {
        // The TV is heard later at 300.5 64.5 302.5. Seen from 300.5 64 296.5 it is six blocks
        // away, more than five, so this break is neither cancelled nor a switch-on.
        List<String> out = as("Ivy", "tp 300.5 64 300.5", "look 0 0", "/decayedsmilers events tv Ivy", "tick", "tp 300.5 64 296.5", "break 305 63 305");
        assertTrue(has(out, "broken minecraft:grass_block at 305 63 305") && !has(out, "tv_turned_on"), out.toString());
        // From 300.5 64 300.5 the TV is two blocks off. Even a click on the far block 310 63 310
        // switches it on and is cancelled, because the distance that counts is the player's, not
        // the clicked block's.
        out = as("Ivy", "tp 300.5 64 300.5", "break 310 63 310");
        assertTrue(has(out, "sound decayed_smilers:tv_turned_on at 300.5 64.5 302.5") && has(out, "left click cancelled"), out.toString());

        // At yaw 90 (west) the TV appears two blocks west at x 298.5, and a use is cancelled with
        // SUCCESS.
        out = as("Ivy", "/decayedsmilers events stop Ivy", "look 90 0", "/decayedsmilers events tv Ivy", "use 290 63 290");
        assertTrue(has(out, "sound decayed_smilers:tv_turned_on at 298.5 64.5 300.5") && has(out, "use cancelled: SUCCESS"), out.toString());
        // At yaw 180 (north) the TV appears at z 298.5, and using an item counts as a click as
        // well.
        out = as("Ivy", "/decayedsmilers events stop Ivy", "look 180 0", "/decayedsmilers events tv Ivy", "useitem minecraft:water_bucket");
        assertTrue(has(out, "sound decayed_smilers:tv_turned_on at 300.5 64.5 298.5"), out.toString());
        assertTrue(has(out, "useitem minecraft:water_bucket: cancelled SUCCESS"), out.toString());
        as("Ivy", "/decayedsmilers events stop Ivy");
    }

    @Test
    void tvsAndDoorsNeverBreakAndTheIntroLocksBreakingUntilItsSmilerPhase() {
        // Outside any scene the TV and the door still refuse breaking, while the grass beside them
        // breaks.
        List<String> out = as("Jay", "tp 400.5 64 400.5", "place 402 64 400 decayed_smilers:decay_tv", "place 403 64 400 decayed_smilers:white_exit_door",
                "break 402 64 400", "break 403 64 400", "break 404 63 400");
        assertTrue(has(out, "break cancelled: decayed_smilers:decay_tv") && has(out, "break cancelled: decayed_smilers:white_exit_door"), out.toString());
        assertTrue(has(out, "broken minecraft:grass_block at 404 63 400"), out.toString());

        // During the intro even the bedrock at 0 0 3 and the TV refuse breaking, so no line may
        // say broken.
        out = as("Jay", "/decayedsmilers events intro_tv Jay", "break 0 0 3", "break 0 1 250", "tp 0.5 1 246", "tick", "use 0 1 250", "break 0 0 3");
        assertTrue(has(out, "break cancelled: minecraft:bedrock at 0 0 3") && has(out, "break cancelled: decayed_smilers:decay_tv"), out.toString());
        assertFalse(has(out, "broken"), out.toString());
        // 1043 ticks after the TV use the intro has reached its smiler phase. Bedrock can now be
        // broken, but placing a TV is still refused.
        out = as("Jay", "tick 1043", "break 0 0 3", "place 0 1 3 decayed_smilers:decay_tv", "/decayedsmilers events stop Jay", "tick");
        assertTrue(has(out, "broken minecraft:bedrock at 0 0 3") && has(out, "place cancelled"), out.toString());
    }

    @Test
    void theDistortedLevelRefusesPlacingFluidsAndMonstersThatTheOverworldAllows() {
        // In the distorted level reached through wraith_escape, these are all refused: placing,
        // emptying buckets, using the block at 3 0 3, fluid flow and spawning a zombie. The mod's
        // own wraith and smiler are still summoned.
        List<String> out = as("Kim", "tp 500.5 64 500.5", "/decayedsmilers events wraith_escape Kim", "place 2 1 2 decayed_smilers:decay_tv",
                "useitem minecraft:water_bucket", "useitem minecraft:lava_bucket", "use 3 0 3", "flow 2 1 2",
                "summon minecraft:zombie 2 1 2", "summon decayed_smilers:wraith 60 1 -60", "summon decayed_smilers:decayed_smiler 60 1 -60");
        assertTrue(has(out, "place cancelled: decayed_smilers:decay_tv") && has(out, "flow cancelled at 2 1 2"), out.toString());
        assertTrue(has(out, "useitem minecraft:water_bucket: cancelled FAIL") && has(out, "useitem minecraft:lava_bucket: cancelled FAIL"), out.toString());
        assertTrue(has(out, "use cancelled: FAIL"), out.toString());
        assertTrue(has(out, "spawn refused: minecraft:zombie in decayed_smilers:distorted_flat"), out.toString());
        assertTrue(has(out, "summoned decayed_smilers:wraith") && has(out, "summoned decayed_smilers:decayed_smiler"), out.toString());

        // Back in the overworld after stop, each of the same actions goes through.
        out = as("Kim", "/decayedsmilers events stop Kim", "tick", "place 502 64 500 decayed_smilers:decay_tv", "useitem minecraft:water_bucket",
                "flow 503 64 500", "summon minecraft:zombie 504 64 500");
        assertTrue(has(out, "placed decayed_smilers:decay_tv") && has(out, "useitem minecraft:water_bucket: PASS"), out.toString());
        assertTrue(has(out, "water flowed into 503 64 500") && has(out, "summoned minecraft:zombie"), out.toString());
    }
}
