/*
 * Checks how the smiler and the wraith take damage, keep their health and make sounds. Each test
 * calls their hurt method with a damage source caused by its player and counts sound lines in the
 * harness output. Each test places its player at its own x, and entities are looked up by type
 * within 40 blocks of that x, so the two tests do not pick up each other's entities. Every scene
 * is ended with the stop event.
 */
package com.obvilio.decayedsmilers;

import static com.obvilio.decayedsmilers.CommandEventsTest.count;
import static com.obvilio.decayedsmilers.CommandEventsTest.has;
import static com.obvilio.decayedsmilers.CommandEventsTest.player;
import static com.obvilio.decayedsmilers.CommandEventsTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obvilio.decayedsmilers.entity.DecayedSmilerEntity;
import com.obvilio.decayedsmilers.entity.WraithEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/** Issue 3: the smiler and the wraith as the events leave them: immunity, counters and the sounds they make. */
class EntityBehaviourTest {
    static <T extends Entity> T entity(Class<T> type, int x) {
        // Returns the first entity of the type whose x is within 40 of the given x, and throws if
        // there is none, which fails the test.
        return TestGame.start().getServer().m_129783_().getEntities().stream()
                .filter(entity -> type.isInstance(entity) && Math.abs(entity.m_20185_() - x) < 40).map(type::cast).findFirst().orElseThrow();
    }

    static DamageSource hitBy(String name) {
        ServerPlayer player = TestGame.start().getServer().m_6846_().getPlayerByName(name);
        // Builds a damage source with the named player passed in as its cause.
        return player.m_269291_().m_269333_(player);
    }

    @Test
    void theTvSmilerIsUntouchableUntilItsFadeEndsThenHurtsHitsWalksAndDiesWithItsSounds() {
        String name = player("Sam", 100);
        run("/decayedsmilers events tv Sam", "as Sam use 100 64 2");
        DecayedSmilerEntity smiler = entity(DecayedSmilerEntity.class, 100);
        // The hurt call returns false right after the TV is used and again 53 ticks later, and no
        // attack or walk sound is heard in between.
        assertFalse(smiler.m_6469_(hitBy(name), 5.0F));
        List<String> output = run("tick 53");
        assertFalse(TestGame.has(output, "smiler_attack") || TestGame.has(output, "smiler_walk"), output.toString());
        assertFalse(smiler.m_6469_(hitBy(name), 5.0F));
        output = run("tick 20");
        has(output, "sound decayed_smilers:smiler_attack at 100.5 64.5 1.5 in minecraft:overworld volume 1.20");
        // After 73 ticks in all, the hit lands and 5 damage takes health from 900 to 895.
        assertTrue(smiler.m_6469_(hitBy(name), 5.0F));
        assertEquals(895.0F, smiler.getHealth());
        // Its owner runs: it follows step by step, calling now and then.
        output = run("as Sam tp 100.5 64 -100.5", "tick 87");
        assertTrue(output.get(0).contains("sound decayed_smilers:smiler_idle at 100.5 64.1 1.2 in minecraft:overworld volume 1.00"), output.toString());
        assertTrue(count(output, "sound decayed_smilers:smiler_walk") > 30, output.toString());
        assertEquals(1, count(output, "sound decayed_smilers:smiler_living"));
        // 1000 damage is more than the 895 health left, so the smiler dies, and the following
        // empty run is expected to report two smiler_idle sounds.
        assertTrue(smiler.m_6469_(hitBy(name), 1000.0F));
        assertEquals(2, count(run(), "sound decayed_smilers:smiler_idle"));
        assertFalse(smiler.m_6084_());
        run("/decayedsmilers events stop Sam");
    }

    @Test
    void theWraithTakesNoDamageAndSoundsAsItsModeSays() {
        String name = player("Wil", 200);
        run("/decayedsmilers events wraith_observe Wil", "as Wil look 0 -90");
        WraithEntity watcher = entity(WraithEntity.class, 200);
        assertFalse(watcher.m_6469_(hitBy(name), 5.0F));
        // The observing wraith is silent for 159 ticks and makes its first idle sound on the
        // 160th.
        List<String> output = run("tick 159");
        assertFalse(TestGame.has(output, "sound decayed_smilers:wraith"), output.toString());
        output = run("tick");
        assertEquals(1, count(output, "sound decayed_smilers:wraith_idle"));
        run("/decayedsmilers events stop Wil");

        run("/decayedsmilers events wraith_chase Wil");
        WraithEntity chaser = entity(WraithEntity.class, 200);
        output = run("tick 120");
        // After 120 ticks of chasing, the hit is refused and health stays at 900. The chase gives
        // two living sounds, more than ten walk sounds and no idle sound.
        assertFalse(chaser.m_6469_(hitBy(name), 5.0F));
        assertEquals(900.0F, chaser.getHealth());
        assertEquals(2, count(output, "sound decayed_smilers:wraith_living"));
        assertTrue(count(output, "sound decayed_smilers:wraith_walk") > 10, output.toString());
        has(output, "sound decayed_smilers:wraith_attack");
        assertFalse(TestGame.has(output, "wraith_idle"), output.toString());
        run("/decayedsmilers events stop Wil");
    }
}
