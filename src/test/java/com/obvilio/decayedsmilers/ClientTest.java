/*
 * Checks the client side of the scripted game in a fixed order set by @Order. The tests share one
 * client, its screen and the player Dev, and the intro screen can only be checked while the first
 * title screen is still to come. Packets are sent to Dev through NetworkHandler, and the lines
 * printed by the send, a server tick and a client step are gathered. The assertions read those
 * lines for view angles, input, sounds, textures and render states.
 */
package com.obvilio.decayedsmilers;

import static com.obvilio.decayedsmilers.TestGame.has;
import static com.obvilio.decayedsmilers.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.obvilio.decayedsmilers.block.entity.DecayTvBlockEntity;
import com.obvilio.decayedsmilers.client.screen.StartupIntroScreen;
import com.obvilio.decayedsmilers.entity.WraithEntity;
import com.obvilio.decayedsmilers.network.ClientboundLoopingSoundPacket;
import com.obvilio.decayedsmilers.network.ClientboundSceneLockPacket;
import com.obvilio.decayedsmilers.network.ClientboundTvSmilePacket;
import com.obvilio.decayedsmilers.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Console;
import net.minecraft.client.player.Input;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The client: packets through the mod's channel, the scene lock, looping sounds, the intro screen and the renderers. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientTest {
    /**
     * The one client every test reads its screen, level and player from.
     */
    private static final Minecraft CLIENT = Minecraft.m_91087_();

    /** Sends a packet to Dev through the mod's channel, ticks once and returns what was printed. */
    private static List<String> send(Object packet) {
        // Dev is the player of the shared test game.
        ServerPlayer dev = TestGame.start().getDev();
        NetworkHandler.sendTo(dev, packet);
        // Lines printed while sending come first, followed by those of one tick and one client
        // step.
        List<String> output = new ArrayList<>(Console.drain());
        output.addAll(run("tick", "client"));
        // The printed packet must equal the record's toString, which shows that decode rebuilt
        // every field as it was encoded.
        assertTrue(has(output, "packet " + packet), "decoded as encoded: " + packet);
        return output;
    }

    private static long count(List<String> output, String text) {
        // Counts matching lines, not occurrences, so a line holding the text twice counts once.
        return output.stream().filter(line -> line.contains(text)).count();
    }

    private static String line(List<String> output, String text) {
        // Keeps the last matching line, so after several ticks the newest state is read. With no
        // match it returns a "none: " line, which fails any contains check and names the missing
        // text.
        return output.stream().filter(line -> line.contains(text)).reduce((first, last) -> last).orElse("none: " + text);
    }

    @Test
    @Order(1)
    void theIntroScreenReplacesTheFirstTitleScreenAndPlaysOnce() {
        // The first start shows the intro in place of the title screen, which is why this test
        // runs first.
        TestGame.start();
        assertInstanceOf(StartupIntroScreen.class, CLIENT.screen);
        List<String> first = run("tick");
        // The intro sound plays once on the first tick, and the first frame's texture is loaded.
        assertEquals(1, count(first, "client sound decayed_smilers:starting_minecraft_mod"));
        assertTrue(has(first, "texture decayed_smilers:textures/gui/intro/frame_001.png"));
        // getDrawn returns each draw made through this graphics object as a text line.
        GuiGraphics graphics = new GuiGraphics();
        // The frame height is 1080 × 1920 / 1880 ≈ 1102.98, which becomes 1103, and (1080 − 1103)
        // / 2 = −11.5 gives the y of −11.
        CLIENT.screen.m_88315_(graphics, 0, 0, 0.0F);
        // 1920x1080 is wider than the 1880x1080 frames: the height grows to 1103 and the frame is centred.
        assertEquals(List.of("fill 0 0 1920 1080 #FF000000", "blit decayed_smilers:textures/gui/intro/frame_002.png 0 -11 1920 1103"),
                graphics.getDrawn());

        // 210 more ticks load one new frame each, up to frame_211, with no screen change, no sound
        // and no missing file.
        List<String> rest = run("tick 210");
        assertEquals(210, count(rest, "texture decayed_smilers:textures/gui/intro/frame_"));
        assertTrue(has(rest, "frame_211.png"));
        assertFalse(has(rest, "screen opened") || has(rest, "client sound") || has(rest, "missing resource"), rest::toString);
        // 211 ticks of 50 ms make 10550 ms, and the next tick opens the title screen.
        assertTrue(has(run("tick"), "screen opened: TitleScreen"), "after 10550 ms");
        assertTrue(has(run("client"), "client textures held []"), "each frame is released once replaced");
        // A title screen set after the intro stays open, so the replacement happens only once.
        CLIENT.m_91152_(new TitleScreen());
        assertInstanceOf(TitleScreen.class, CLIENT.screen, "later title screens open normally");
    }

    @Test
    @Order(2)
    void theSceneLockTurnsTheViewAndHoldsTheInput() {
        // Dev stands at 40.5 64 0.5 facing south, and the TV appears at 40 64 2 and is used. Dev
        // then turns west, which the lock must override.
        run("/decayedsmilers events stop", "tp 40.5 64 0.5", "look 0 0", "/decayedsmilers events tv", "use 40 64 2", "look 90 0");
        // Once the smiler is out the server stops turning Dev; the client still aims at the TV, from eyes 1.62 up.
        String locked = line(run("tick", "client"), "client in");
        // Pitch 17.2 comes from the eyes at 64 + 1.62 = 65.62 looking at the target at y 65 two
        // blocks ahead: atan(0.62 / 2) ≈ 17.2 degrees.
        assertTrue(locked.contains("yaw 0.0 pitch 17.2 head 0.0"), locked);
        // Once the lock ends, the west-facing look Dev was given shows again.
        String released = line(run("tick 55", "client"), "client in");
        assertTrue(released.contains("yaw 90.0 pitch 0.0 head 90.0"), released);

        String both = line(send(new ClientboundSceneLockPacket(true, true, false, true, 0, 0, 0)), "client in");
        assertTrue(both.contains("input [forward 0.0 left 0.0]"), "the movement lock wins over forced forward: " + both);
        // A hand-built input with two keys pressed and an impulse of 1 is posted as a movement
        // event while the last packet's lock still holds.
        Input pressed = new Input();
        pressed.f_108570_ = true;
        pressed.f_108572_ = true;
        pressed.f_108566_ = 1.0F;
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(CLIENT.f_91074_, pressed));
        assertEquals("forward 0.0 left 0.0", pressed.toString(), "the movement lock clears what was pressed");
        // With movement free, forceForward alone drives the input forward at 1.0.
        String forward = line(send(new ClientboundSceneLockPacket(true, true, false, false, 0, 0, 0)), "client in");
        assertTrue(forward.contains("input [forward 1.0 left 0.0 up]"), forward);
        String off = line(send(new ClientboundSceneLockPacket(false, true, true, true, 0, 0, 0)), "client in");
        assertTrue(off.contains("yaw 90.0 pitch 0.0 head 90.0 input [forward 0.0 left 0.0]"), "an inactive packet releases all: " + off);
        run("/decayedsmilers events stop");
    }

    @Test
    @Order(3)
    void loopingSoundsPlayUnderTheirKeyUntilStopped() {
        run("/decayedsmilers events stop", "tick");
        // The chase starts exactly one looping sound on the client, under the key wraith_chase, in
        // the hostile category.
        List<String> chase = run("/decayedsmilers events wraith_chase", "tick", "client");
        assertEquals(1, count(chase, "client playing decayed_smilers:wraith_chase at "), chase::toString);
        assertTrue(line(chase, "client playing decayed_smilers:wraith_chase").endsWith("(hostile) volume 1.00 pitch 1.00 looping"));

        // A start under the same key with another sound first stops the old sound, then plays the
        // new one at the given point in the voice category, so each key holds one sound.
        List<String> replaced = send(new ClientboundLoopingSoundPacket(true, "wraith_chase", DecayedSmilersMod.id("tv_voice"),
                SoundSource.VOICE, 1.5, 70.0, -3.0));
        assertTrue(has(replaced, "client sound stopped decayed_smilers:wraith_chase"), replaced::toString);
        assertFalse(has(replaced, "client playing decayed_smilers:wraith_chase"));
        assertTrue(has(replaced, "client playing decayed_smilers:tv_voice at 1.5 70.0 -3.0 (voice) volume 1.00 pitch 1.00 looping"));

        // stop ends whatever looping sound is held under that key.
        List<String> stopped = run("/decayedsmilers events stop", "tick", "client");
        assertTrue(has(stopped, "client sound stopped decayed_smilers:tv_voice"));
        assertFalse(has(stopped, "client playing decayed_smilers:"), stopped::toString);

        // A sound id with no registered sound neither plays nor stops anything.
        List<String> unknown = send(new ClientboundLoopingSoundPacket(true, "other", DecayedSmilersMod.id("no_such_sound"),
                SoundSource.AMBIENT, 0.0, 0.0, 0.0));
        assertFalse(has(unknown, "client sound") || has(unknown, "client playing"), unknown::toString);
    }

    @Test
    @Order(4)
    void tvSmilePacketsAndUpdatePacketsReachTheClientTv() {
        // The TV will stand at 60 64 2, two blocks south of Dev.
        run("/decayedsmilers events stop", "tp 60.5 64 0.5", "look 0 0");
        BlockPos pos = new BlockPos(60, 64, 2);
        // Before it is used, the TV shows its normal screen.
        assertTrue(line(run("/decayedsmilers events tv", "tick", "client"), "at 60 64 2 texture").contains("tv_normal.png"));
        // Using the TV starts its scene at full smile; only the TV's own update packet tells the client.
        List<String> used = run("use 60 64 2", "tick", "client");
        assertFalse(has(used, "ClientboundTvSmilePacket"));
        assertTrue(line(used, "at 60 64 2 texture").contains("tv_smiley.png"), used::toString);

        // Progress 1.5 is above the range and is stored as 1.0. Face variant 1 shows the wraith
        // texture.
        List<String> smile = send(new ClientboundTvSmilePacket(pos, 1.5F, 1));
        assertTrue(line(smile, "at 60 64 2 texture").contains("tv_wraith.png"), smile::toString);
        assertEquals(1.0F, ((DecayTvBlockEntity) CLIENT.f_91073_.m_7702_(pos)).getSmileProgress(), "clamped");
        assertTrue(has(run("block 60 64 2"), "FaceVariant:0,"), "the server's TV is untouched");
        // Five blocks above the TV there is no block entity, and the packet must not create one.
        send(new ClientboundTvSmilePacket(pos.m_6630_(5), 0.5F, 1));
        assertEquals(null, CLIENT.f_91073_.m_7702_(pos.m_6630_(5)), "no TV there: ignored");
        run("/decayedsmilers events stop");
    }

    @Test
    @Order(5)
    void renderersDrawHologramsTintedAndTheTvByFace() {
        // The day2_wraith_tv wraith starts as a translucent hologram tinted red at alpha 0.34,
        // beside the wraith face on the TV.
        List<String> output = new ArrayList<>(run("join Bob", "as Bob look 0 0", "/decayedsmilers events day2_wraith_tv Bob", "tick", "client"));
        assertTrue(line(output, "render decayed_smilers:wraith").endsWith(
                " type entity_translucent colour 0.80 0.10 0.15 0.34 shadow 0.45 controller main=play headcrack"));
        assertTrue(line(output, "at 0 64 2 texture").contains("tv_wraith.png type entity_cutout_no_cull colour 1.00 1.00 1.00 1.00"));
        // 53 ticks of emerging, then a 20-tick fade to solid.
        List<String> solid = run("tick 80", "client");
        // 80 ticks is past 53 + 20 = 73, so the wraith is now drawn solid in full white.
        assertTrue(line(solid, "render decayed_smilers:wraith").contains(" type entity_cutout_no_cull colour 1.00 1.00 1.00 1.00"), solid::toString);
        output.addAll(solid);
        // Using the recurring TV releases a smiler drawn as a bluish hologram playing TVSCREEN.
        output.addAll(run("/decayedsmilers events stop Bob", "/decayedsmilers events tv Bob", "as Bob use 0 64 2", "tick", "client"));
        assertTrue(line(output, "render decayed_smilers:decayed_smiler").endsWith(
                " type entity_translucent colour 0.78 0.92 1.00 0.34 shadow 0.75 controller main=play TVSCREEN"));
        // The day-two smiler is drawn solid and loops idle.
        output.addAll(run("/decayedsmilers events stop Bob", "/decayedsmilers events day2_smiler Bob", "tick", "client"));
        assertTrue(line(output, "render decayed_smilers:decayed_smiler").endsWith(
                " type entity_cutout_no_cull colour 1.00 1.00 1.00 1.00 shadow 0.75 controller main=loop idle"));
        assertFalse(has(output, "missing resource"), output::toString);
        run("/decayedsmilers events stop Bob");
    }

    @Test
    @Order(6)
    void wraithControllersPickTheirClipFromModeSwingAndMovement() {
        // A chasing wraith loops its walk clip.
        List<String> output = new ArrayList<>(run("join Cy", "/decayedsmilers events wraith_chase Cy", "tick 3", "client"));
        assertTrue(line(output, "render decayed_smilers:wraith").endsWith("controller main=loop walk"));
        // The front attack swings 15 ticks after the wraith appears.
        output.addAll(run("/decayedsmilers events stop Cy", "/decayedsmilers events wraith_front_attack Cy", "tick 15", "client"));
        assertTrue(line(output, "render decayed_smilers:wraith").endsWith("controller main=play attack"));
        // Looking straight up (pitch −90), Cy cannot watch the observing wraith, so it idles.
        output.addAll(run("/decayedsmilers events stop Cy", "as Cy look 0 -90", "/decayedsmilers events wraith_observe Cy", "tick", "client"));
        assertTrue(line(output, "render decayed_smilers:wraith").endsWith("controller main=loop idle"));

        // Looked at, the observing wraith waves hello or beckons, each with its own sound.
        ServerPlayer cy = TestGame.start().getServer().m_6846_().getPlayerByName("Cy");
        // Takes the first wraith the search around Cy finds, which after stop is the observing
        // one.
        WraithEntity wraith = cy.m_284548_().m_45976_(WraithEntity.class, cy.m_20191_().m_82400_(64.0)).get(0);
        Vec3 diff = wraith.m_146892_().m_82546_(cy.m_146892_());
        // Turns the eye-to-eye difference into the yaw and pitch the look line expects, so Cy
        // looks straight at the wraith.
        double yaw = Math.toDegrees(Math.atan2(diff.f_82481_, diff.f_82479_)) - 90.0;
        double pitch = -Math.toDegrees(Math.atan2(diff.f_82480_, Math.hypot(diff.f_82479_, diff.f_82481_)));
        List<String> looked = run("as Cy look " + yaw + " " + pitch, "tick", "client");
        // The right clip depends on the reaction the wraith chose: hello goes with the wraith_idle
        // sound, comehere with the other.
        String clip = has(looked, "sound decayed_smilers:wraith_idle") ? "play hello" : "play comehere";
        assertTrue(line(looked, "render decayed_smilers:wraith").endsWith("controller main=" + clip), looked::toString);
        output.addAll(looked);
        assertFalse(has(output, "missing resource"), output::toString);
        run("/decayedsmilers events stop Cy");
    }

    @Test
    @Order(7)
    void theTvFlickersBetweenItsFaceAndTheNormalScreenByProgressAndTicks() {
        // The intro TV is used and left to run for 530 ticks before any texture is sampled.
        run("/decayedsmilers events stop", "/decayedsmilers events intro_tv", "tp 0.5 1 246", "tick 2", "use 0 1 250", "tick 530");
        List<String> textures = new ArrayList<>();
        // Samples the TV's texture line once per tick over eight ticks.
        for (int i = 0; i < 8; i++) {
            textures.add(line(run("tick", "client"), "at 0 1 250 texture"));
        }
        // The smile has only just begun (progress about 0.02): one face frame in every 8 ticks.
        assertEquals(1, count(textures, "tv_smiley.png"), textures::toString);
        assertEquals(7, count(textures, "tv_normal.png"), textures::toString);
    }
}
