/*
 * Registers the /decayedsmilers command tree for sources with permission level 2. Each literal
 * under "events" runs an action on a target player and reports it, and some literals are aliases
 * that reach the same DecayedEventManager method. Top-level literals followed by "timer" instead
 * send a timer message built by DecayedEventManager. Both kinds take an optional player argument
 * and otherwise target the player running the command.
 */
package com.obvilio.decayedsmilers.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obvilio.decayedsmilers.event.DecayedEventManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class DecayedSmilersCommands {
    private DecayedSmilersCommands() {
    }

    /**
     * Every subcommand inherits the level 2 requirement set on the root node.
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // "tv" and "world_tv" force the same recurring TV event, and pairs such as "smiler_day2"
        // and "day2_smiler" likewise share one action. Extra events carry no action of their own,
        // because their literal text is passed to forceExtraEvent. reset_intro and stop use the
        // event path, so they also report "event executed". The timer list differs from the event
        // list: "smiler", "wraith" and "extra_event" have timers but no event literal, while
        // reset_intro and stop have no timer.
        dispatcher.register(Commands.m_82127_("decayedsmilers")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("events")
                        .then(eventNode("intro_tv", DecayedEventManager::forceIntroTv))
                        .then(eventNode("tv", DecayedEventManager::forceRecurringTv))
                        .then(eventNode("world_tv", DecayedEventManager::forceRecurringTv))
                        .then(eventNode("wraith_observe", DecayedEventManager::forceWraithObserve))
                        .then(eventNode("wraith_world", DecayedEventManager::forceWraithObserve))
                        .then(eventNode("wraith_chase", DecayedEventManager::forceWraithChase))
                        .then(eventNode("wraith_escape", DecayedEventManager::forceWraithEscape))
                        .then(eventNode("wraith_front_attack", DecayedEventManager::forceWraithFrontAttack))
                        .then(eventNode("smiler_day2", DecayedEventManager::forceDay2Smiler))
                        .then(eventNode("day2_smiler", DecayedEventManager::forceDay2Smiler))
                        .then(eventNode("wraith_tv_day2", DecayedEventManager::forceDay2WraithTv))
                        .then(eventNode("day2_wraith_tv", DecayedEventManager::forceDay2WraithTv))
                        .then(eventNode("tv_circle_day4", DecayedEventManager::forceDay4TvCircle))
                        .then(eventNode("day4_tv_circle", DecayedEventManager::forceDay4TvCircle))
                        .then(extraEventNode("tv_static_call"))
                        .then(extraEventNode("wrong_footsteps"))
                        .then(extraEventNode("wraith_mirror"))
                        .then(extraEventNode("smiler_door_peek"))
                        .then(extraEventNode("dead_channel"))
                        .then(extraEventNode("false_exit"))
                        .then(extraEventNode("smiler_stillness"))
                        .then(extraEventNode("wraith_breathing"))
                        .then(extraEventNode("tv_memory"))
                        .then(extraEventNode("smiler_hunt_mark"))
                        .then(extraEventNode("whisper_signal"))
                        .then(extraEventNode("black_frame"))
                        .then(extraEventNode("red_static"))
                        .then(extraEventNode("nearby_broadcast"))
                        .then(extraEventNode("breath_behind"))
                        .then(extraEventNode("light_drain"))
                        .then(extraEventNode("vanishing_torch"))
                        .then(extraEventNode("double_take"))
                        .then(extraEventNode("distant_chase"))
                        .then(extraEventNode("signal_lure"))
                        .then(extraEventNode("radio_knock"))
                        .then(extraEventNode("white_door_blink"))
                        .then(eventNode("random_noise", DecayedEventManager::forceRandomNoise))
                        .then(eventNode("reset_intro", DecayedEventManager::resetIntro))
                        .then(eventNode("stop", DecayedEventManager::stopEvents))
                )
                .then(timerNode("intro_tv"))
                .then(timerNode("tv"))
                .then(timerNode("world_tv"))
                .then(timerNode("smiler"))
                .then(timerNode("wraith"))
                .then(timerNode("wraith_observe"))
                .then(timerNode("wraith_world"))
                .then(timerNode("wraith_chase"))
                .then(timerNode("wraith_escape"))
                .then(timerNode("wraith_front_attack"))
                .then(timerNode("smiler_day2"))
                .then(timerNode("day2_smiler"))
                .then(timerNode("wraith_tv_day2"))
                .then(timerNode("day2_wraith_tv"))
                .then(timerNode("tv_circle_day4"))
                .then(timerNode("day4_tv_circle"))
                .then(timerNode("extra_event"))
                .then(timerNode("tv_static_call"))
                .then(timerNode("wrong_footsteps"))
                .then(timerNode("wraith_mirror"))
                .then(timerNode("smiler_door_peek"))
                .then(timerNode("dead_channel"))
                .then(timerNode("false_exit"))
                .then(timerNode("smiler_stillness"))
                .then(timerNode("wraith_breathing"))
                .then(timerNode("tv_memory"))
                .then(timerNode("smiler_hunt_mark"))
                .then(timerNode("whisper_signal"))
                .then(timerNode("black_frame"))
                .then(timerNode("red_static"))
                .then(timerNode("nearby_broadcast"))
                .then(timerNode("breath_behind"))
                .then(timerNode("light_drain"))
                .then(timerNode("vanishing_torch"))
                .then(timerNode("double_take"))
                .then(timerNode("distant_chase"))
                .then(timerNode("signal_lure"))
                .then(timerNode("radio_knock"))
                .then(timerNode("white_door_blink"))
                .then(timerNode("random_noise"))
        );
    }

    /**
     * Builds two paths for one literal: without an argument run gets a null target, and with the
     * "player" argument it gets the parsed single player.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> eventNode(String name, EventAction action) {
        return Commands.m_82127_(name)
                .executes(context -> run(context, null, action, name))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(context -> run(context, EntityArgument.m_91474_(context, "player"), action, name)));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> extraEventNode(String name) {
        // The lambda captures the literal name, so this one builder serves every extra event, and
        // that name must be one forceExtraEvent accepts.
        return eventNode(name, player -> DecayedEventManager.forceExtraEvent(player, name));
    }

    /**
     * The timer path is the name followed by the literal "timer", as in "/decayedsmilers wraith
     * timer [player]".
     */
    private static LiteralArgumentBuilder<CommandSourceStack> timerNode(String name) {
        return Commands.m_82127_(name)
                .then(Commands.m_82127_("timer")
                        .executes(context -> showTimer(context, null, name))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> showTimer(context, EntityArgument.m_91474_(context, "player"), name))));
    }

    private static int run(CommandContext<CommandSourceStack> context,
                           ServerPlayer explicitTarget,
                           EventAction action,
                           String name) throws CommandSyntaxException {
        // With no explicit player, the command's own source player is the target.
        ServerPlayer target = explicitTarget != null ? explicitTarget : context.getSource().m_81375_();
        action.run(target);
        // The feedback names the target by profile name and passes true, while showTimer passes
        // false for its message.
        context.getSource().m_288197_(() -> Component.m_237113_("DECAYED SMILERS event executed: " + name + " -> " + target.m_36316_().getName()), true);
        // Returns 1 as the success count after the action has run.
        return 1;
    }

    private static int showTimer(CommandContext<CommandSourceStack> context,
                                 ServerPlayer explicitTarget,
                                 String name) throws CommandSyntaxException {
        ServerPlayer target = explicitTarget != null ? explicitTarget : context.getSource().m_81375_();
        // The supplier builds the timer message only when feedback is sent, after the target has
        // been resolved.
        context.getSource().m_288197_(() -> DecayedEventManager.timerMessage(target, name), false);
        return 1;
    }

    /**
     * A single-method interface, so both the method references and the extraEventNode lambda can
     * be passed to eventNode.
     */
    @FunctionalInterface
    private interface EventAction {
        void run(ServerPlayer player);
    }
}
