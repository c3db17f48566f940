/*
 * Registers client-side Forge event handlers that redirect the first title screen to a startup
 * intro, run the scene controller once per client tick, and rewrite movement input while a scene
 * is active. The handlers share state only through ClientSceneController, which network packets
 * update, plus one static flag for the intro.
 */
package com.obvilio.decayedsmilers.client;

import com.obvilio.decayedsmilers.client.screen.StartupIntroScreen;

import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "decayed_smilers", value = Dist.CLIENT)
public final class ClientForgeEvents {
    /**
     * Static, so the intro replaces the title screen only once per client run; returning to the
     * title screen later shows it normally.
     */
    private static boolean startupIntroShown;

    private ClientForgeEvents() {
    }

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // The flag is set before the swap so that a later TitleScreen opening is not redirected
        // again.
        if (!startupIntroShown && event.getScreen() instanceof TitleScreen) {
            startupIntroShown = true;
            event.setNewScreen(new StartupIntroScreen());
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Filtering to the END phase makes the controller run once per tick rather than at both
        // the start and the end.
        if (event.phase == TickEvent.Phase.END) {
            ClientSceneController.clientTick();
        }
    }

    @SubscribeEvent
    public static void onInput(MovementInputUpdateEvent event) {
        // A movement lock takes precedence over forced-forward input: if both are set, all flags
        // are cleared and both floats are set to zero.
        if (ClientSceneController.isMovementLocked()) {
            event.getInput().f_108568_ = false;
            event.getInput().f_108569_ = false;
            event.getInput().f_108570_ = false;
            event.getInput().f_108571_ = false;
            event.getInput().f_108572_ = false;
            event.getInput().f_108573_ = false;
            event.getInput().f_108567_ = 0.0F;
            event.getInput().f_108566_ = 0.0F;
            return;
        }
        // With no lock and no forced movement, the player's own input is left untouched.
        if (!ClientSceneController.isForceForward()) {
            return;
        }
        // Forced movement sets only f_108568_ to true and f_108567_ to 1.0F, which overrides
        // whatever the player pressed this update.
        event.getInput().f_108568_ = true;
        event.getInput().f_108569_ = false;
        event.getInput().f_108570_ = false;
        event.getInput().f_108571_ = false;
        event.getInput().f_108572_ = false;
        event.getInput().f_108573_ = false;
        event.getInput().f_108567_ = 1.0F;
        event.getInput().f_108566_ = 0.0F;
    }

}
