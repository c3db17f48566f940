/*
 * Runs a per-player horror event system on the server. Forge handlers feed server and player ticks
 * into scene state machines, each held in a static map keyed by player UUID. Block, item and spawn
 * handlers stop interference during scenes and in the distorted dimension. Lasting state lives in
 * a sub-tag of each player's persistent data and in world-saved GlobalTimersData, whose shared
 * countdowns pick one eligible player at random for each natural event. Distorted-dimension scenes
 * record an origin, build a floor, TVs or an exit door, then remove them and move the player back.
 * Public force methods and timerMessage start any scene or report its timer.
 */
package com.obvilio.decayedsmilers.event;

import com.obvilio.decayedsmilers.DecayedSmilersConfig;
import com.obvilio.decayedsmilers.block.DecayTvBlock;
import com.obvilio.decayedsmilers.block.entity.DecayTvBlockEntity;
import com.obvilio.decayedsmilers.entity.DecayedSmilerEntity;
import com.obvilio.decayedsmilers.entity.WraithEntity;
import com.obvilio.decayedsmilers.network.ClientboundLoopingSoundPacket;
import com.obvilio.decayedsmilers.network.ClientboundSceneLockPacket;
import com.obvilio.decayedsmilers.network.ClientboundTvSmilePacket;
import com.obvilio.decayedsmilers.network.NetworkHandler;
import com.obvilio.decayedsmilers.registry.ModBlocks;
import com.obvilio.decayedsmilers.registry.ModEntities;
import com.obvilio.decayedsmilers.registry.ModSounds;
import com.obvilio.decayedsmilers.world.ModDimensions;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state and handlers, and the private constructor keeps it from being
 * instantiated. Every scene map below lives only in memory, so its contents are lost when the
 * server stops. Each tick handler therefore has to cope with a missing entry. stopEvents clears
 * every scene map at once, but it leaves EVENT_ORIGINS in place.
 */
public final class DecayedEventManager {
    /**
     * Key of the compound tag inside the player's persistent data that holds every per-player key
     * below. data() creates this tag on first use.
     */
    private static final String ROOT = "DecayedSmilers";
    private static final String INITIALIZED = "Initialized";
    private static final String INTRO_DONE = "IntroDone";
    private static final String INTRO_STARTED = "IntroStarted";
    /**
     * Ticks left before the intro TV starts. A negative value means no delay is scheduled yet;
     * tickIntroTimer and the distorted-dimension check in onPlayerTick then roll a new random one.
     */
    private static final String INTRO_DELAY = "IntroDelay";
    private static final String NEXT_TV = "NextTv";
    private static final String NEXT_WRAITH = "NextWraith";
    /**
     * Countdown in ticks to a follow-up Wraith chase, where -1 means none is pending.
     * tickPersonalTimers only counts values above zero and writes -1 once the chase has started.
     */
    private static final String PENDING_WRAITH_CHASE = "PendingWraithChase";
    private static final String PENDING_WRAITH_ESCAPE = "PendingWraithEscape";
    /**
     * Number of random Wraith events since the last escape scene. recordRandomWraithEvent resets
     * it to 0 when the configured threshold is reached and schedules the escape instead.
     */
    private static final String WRAITH_RANDOM_EVENTS = "WraithRandomEvents";
    private static final String NEXT_RANDOM_NOISE = "NextRandomNoise";
    private static final String NEXT_EXTRA_EVENT = "NextExtraEvent";
    private static final String NATURAL_EVENT_COOLDOWN = "NaturalEventCooldown";
    /**
     * Remembers whether the client was told to start the distorted ambient loop.
     * updateDimensionAmbient compares it with the current dimension, so it sends one start and one
     * stop packet per change instead of one per tick.
     */
    private static final String AMBIENT_ACTIVE = "DistortedAmbientActive";
    /**
     * The last overworld position and look of the player. It is refreshed every tick while no
     * event runs and is the fallback return point when no event origin is stored.
     */
    private static final String ORIGIN_DIMENSION = "OriginDimension";
    private static final String ORIGIN_X = "OriginX";
    private static final String ORIGIN_Y = "OriginY";
    private static final String ORIGIN_Z = "OriginZ";
    private static final String ORIGIN_YAW = "OriginYaw";
    private static final String ORIGIN_PITCH = "OriginPitch";
    /**
     * Position captured when a scene moves the player away. The active flag marks it as still
     * pending, and consumeEventOrigin clears all six keys once it has been read.
     */
    private static final String EVENT_ORIGIN_ACTIVE = "EventOriginActive";
    private static final String EVENT_ORIGIN_X = "EventOriginX";
    private static final String EVENT_ORIGIN_Y = "EventOriginY";
    private static final String EVENT_ORIGIN_Z = "EventOriginZ";
    private static final String EVENT_ORIGIN_YAW = "EventOriginYaw";
    private static final String EVENT_ORIGIN_PITCH = "EventOriginPitch";
    private static final String DAY2_SMILER_DONE = "Day2SmilerDone";
    private static final String DAY2_WRAITH_TV_DONE = "Day2WraithTvDone";
    private static final String DAY4_TV_CIRCLE_DONE = "Day4TvCircleDone";
    /**
     * Overworld day index from which the TV circle may run next, stored as a long. It takes over
     * from the older DAY4_TV_CIRCLE_DONE flag, which nextDay4TvCircleDay converts.
     */
    private static final String NEXT_DAY4_TV_CIRCLE_DAY = "NextDay4TvCircleDay";
    /**
     * Remaining ticks of the hunt mark started by SMILER_HUNT_MARK. tickHuntMark counts it down to
     * 0 and plays noises or stillness smilers along the way.
     */
    private static final String HUNT_MARK_TICKS = "HuntMarkTicks";
    /**
     * Name under which GlobalTimersData is saved with the overworld, so the shared countdowns
     * survive a restart, unlike the maps below.
     */
    private static final String GLOBAL_TIMERS_DATA = "decayed_smilers_global_timers";

    /**
     * Active TV scene per player, used for both the intro and the recurring TV. Its phase drives
     * tickTvScene. An intro entry outside the SMILER phase also blocks block breaking and placing
     * through isSceneLocked.
     */
    private static final Map<UUID, ActiveTvScene> TV_SCENES = new HashMap<>();
    /**
     * Maps a player UUID to the UUID of the Wraith waiting to be looked at. The entity is looked
     * up again by UUID each tick, so a despawned Wraith simply drops the entry.
     */
    private static final Map<UUID, UUID> OBSERVATION_WRAITHS = new HashMap<>();
    private static final Map<UUID, ActiveWraithChase> WRAITH_CHASES = new HashMap<>();
    private static final Map<UUID, ActiveWraithEscape> WRAITH_ESCAPE_SCENES = new HashMap<>();
    private static final Map<UUID, ActiveWraithFrontAttack> WRAITH_FRONT_ATTACKS = new HashMap<>();
    private static final Map<UUID, ActiveSmilerAppearance> SMILER_APPEARANCES = new HashMap<>();
    private static final Map<UUID, ActiveExitDoor> EXIT_DOORS = new HashMap<>();
    /**
     * In-memory copy of the event origin. captureEventOrigin also writes the same values to the
     * player tag, so consumeEventOrigin can still find them after a restart.
     */
    private static final Map<UUID, StoredOrigin> EVENT_ORIGINS = new HashMap<>();
    private static final Map<UUID, ActiveExtraEvent> EXTRA_EVENTS = new HashMap<>();
    private static final Map<UUID, ActiveWraithTvScene> WRAITH_TV_SCENES = new HashMap<>();
    private static final Map<UUID, ActiveDay4CircleScene> DAY4_CIRCLE_SCENES = new HashMap<>();
    private static final Map<UUID, ActiveFalseExit> FALSE_EXITS = new HashMap<>();

    private DecayedEventManager() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires this tick at both start and end. Acting only in END keeps every shared
        // countdown to one step per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = event.getServer();
        // Called before tickGlobalTimers returns early on an empty server, so the saved timers
        // exist from the first tick on.
        ensureGlobalTimers(server);
        tickGlobalTimers(server);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // ensureTimers gives a first-time player an initialized tag, an intro delay and cleared
        // Wraith counters.
        if (event.getEntity() instanceof ServerPlayer player) {
            ensureTimers(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Runs every tick, not only at login, so tags from older saves that lack newer keys are
        // filled in before anything reads them.
        ensureTimers(player);
        // The ambient loop state is synced before any scene ticks, because a scene ticker may move
        // the player to another dimension within this tick.
        updateDimensionAmbient(player);
        CompoundTag data = data(player);
        // Refreshes the fallback overworld origin while the player is in the overworld and no
        // event of any kind is active.
        rememberOverworldOrigin(player, data);
        // Each scene ticker returns at once when the player has no entry in its map. This order
        // decides which scene reacts first within one tick.
        tickTvScene(player);
        tickWraithObservation(player);
        tickWraithChase(player);
        tickWraithEscape(player);
        tickExitDoorFailsafe(player);
        tickWraithFrontAttack(player);
        tickSmilerAppearance(player);
        tickExtraEvent(player);
        tickWraithTvScene(player);
        tickDay4CircleScene(player);
        tickFalseExit(player);

        // Anyone left in the distorted dimension without a running scene is sent back.
        if (ModDimensions.isDistorted(player.m_9236_()) && !hasActiveDistortedScene(player)) {
            // A player sent back before finishing the intro gets INTRO_STARTED cleared so the
            // intro timer can restart. A fresh delay is rolled only when none is set.
            if (!data.m_128471_(INTRO_DONE)) {
                data.m_128379_(INTRO_STARTED, false);
                if (data.m_128451_(INTRO_DELAY) < 0) {
                    scheduleIntroTimer(player, data);
                }
            }
            // Pending Wraith counters are cleared. The player then goes to the event origin, the
            // stored overworld origin or, when neither exists, world spawn.
            resetTimers(player);
            returnToOriginOrSpawn(player, data);
            return;
        }

        // Until the intro is done, only the intro countdown runs. Day events, the hunt mark and
        // pending Wraith timers all wait.
        if (!data.m_128471_(INTRO_DONE)) {
            tickIntroTimer(player, data);
            return;
        }

        // While the Wraith escape runs, the day-based events and personal timers pause.
        if (WRAITH_ESCAPE_SCENES.containsKey(player.m_20148_())) {
            return;
        }

        // Reached only while a distorted scene is active. Day-based events and personal timers
        // resume once the player is back.
        if (ModDimensions.isDistorted(player.m_9236_())) {
            return;
        }

        tickDay2Smiler(player, data);
        tickDay2WraithTv(player, data);
        tickDay4Circle(player, data);
        tickHuntMark(player, data);
        tickPersonalTimers(player);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // A left click near a waiting TV activates it. Cancelling with SUCCESS stops the click
        // from also hitting the block.
        if (event.getEntity() instanceof ServerPlayer player && tryActivateWaitingTv(player, event.getPos())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (tryActivateWaitingTv(player, event.getPos())) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                return;
            }

            // Refuses the two items checked by isWaterOrLavaBucket inside the distorted dimension.
            // A TV activation is tried before this check, so that click still wins.
            if (ModDimensions.isDistorted(player.m_9236_()) && isWaterOrLavaBucket(event)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
            }
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // An item use has no clicked block, so the player's own block position is passed.
            // tryActivateWaitingTv only checks the player's distance to the scene's TV, not this
            // position.
            if (tryActivateWaitingTv(player, player.m_20183_())) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                return;
            }

            if (ModDimensions.isDistorted(player.m_9236_()) && isWaterOrLavaBucket(event)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
            }
        }
    }

    @SubscribeEvent
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        // TV and exit-door blocks can't be broken by anyone in any dimension. Any other block is
        // protected only for a player in a locked intro scene; a null or non-server player only
        // hits the first two checks.
        if (event.getState().m_60713_(ModBlocks.DECAY_TV.get())
                || event.getState().m_60713_(ModBlocks.WHITE_EXIT_DOOR.get())
                || player instanceof ServerPlayer serverPlayer && isSceneLocked(serverPlayer)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlaceBlock(BlockEvent.EntityPlaceEvent event) {
        Entity entity = event.getEntity();
        // Placing blocks is refused during a locked intro and anywhere in the distorted dimension,
        // so scene layouts can't be built over.
        if (entity instanceof ServerPlayer player && (isSceneLocked(player) || ModDimensions.isDistorted(player.m_9236_()))) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onFluidPlaceBlock(BlockEvent.FluidPlaceBlockEvent event) {
        // Cancels every fluid-placed block in a distorted level. Together with the bucket checks
        // above, this keeps fluids from changing scene areas.
        if (event.getLevel() instanceof Level level && ModDimensions.isDistorted(level)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMobSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!ModDimensions.isDistorted(event.getEntity().m_9236_())) {
            return;
        }

        // In the distorted dimension, only smilers, Wraiths and MISC-category entities spawn.
        EntityType<?> type = event.getEntity().m_6095_();
        // MISC is checked by category, so every entity type in that category is let through, not
        // just the mod's own.
        if (type != ModEntities.DECAYED_SMILER.get()
                && type != ModEntities.WRAITH.get()
                && type.m_20674_() != MobCategory.MISC) {
            event.setSpawnCancelled(true);
        }
    }

    /**
     * Starts the scene only for the TV tied to the player's own scene, only while it waits for
     * activation, and only when the player is within 5 blocks of the TV's center. Every other
     * state or position is ignored. Intro scenes go through the voice line first, while recurring
     * scenes spawn the smiler at once.
     */
    public static void activateTv(ServerPlayer player, BlockPos pos) {
        ActiveTvScene scene = TV_SCENES.get(player.m_20148_());
        if (scene == null || !scene.tvPos.equals(pos)) {
            return;
        }

        if (scene.phase == TvPhase.WAITING_ACTIVATION) {
            if (player.m_20182_().m_82554_(Vec3.m_82512_(pos)) > 5.0) {
                return;
            }

            if (scene.intro) {
                startFirstVoiceScene(player, scene);
            } else {
                startRecurringTvScene(player, scene);
            }
        }
    }

    /**
     * Returns true when a click should count as activating the TV: a scene is waiting, the player
     * is within 5 blocks of its TV, and the TV block entity is not already used. The clicked
     * position itself is not compared, so any click near the TV works. A true result lets the
     * caller cancel the interaction.
     */
    private static boolean tryActivateWaitingTv(ServerPlayer player, BlockPos clickedPos) {
        ActiveTvScene scene = TV_SCENES.get(player.m_20148_());
        if (scene == null || scene.phase != TvPhase.WAITING_ACTIVATION) {
            return false;
        }

        if (player.m_20182_().m_82554_(Vec3.m_82512_(scene.tvPos)) > 5.0) {
            return false;
        }

        if (player.m_9236_().m_7702_(scene.tvPos) instanceof DecayTvBlockEntity tv && tv.isUsed()) {
            return false;
        }

        activateTv(player, scene.tvPos);
        return true;
    }

    /**
     * Called when an exit-door block is used. The false exit is checked first, so if both door
     * kinds exist, a block inside the false one triggers the trap instead of the real return.
     */
    public static void useExitDoor(ServerPlayer player, BlockPos pos) {
        ActiveFalseExit fake = FALSE_EXITS.get(player.m_20148_());
        // contains compares the block against the frame's plane, rows and columns, so using any
        // block of the frame counts.
        if (fake != null && fake.contains(pos)) {
            triggerFalseExitTrap(player, fake);
            return;
        }

        ActiveExitDoor exit = EXIT_DOORS.get(player.m_20148_());
        if (exit == null || !exit.contains(pos)) {
            return;
        }

        finishExitDoor(player, exit);
    }

    /**
     * Clears every running scene and both intro flags first, so the intro can be replayed even
     * after it has been finished.
     */
    public static void forceIntroTv(ServerPlayer player) {
        stopEvents(player);
        CompoundTag data = data(player);
        data.m_128379_(INTRO_DONE, false);
        data.m_128379_(INTRO_STARTED, false);
        startIntroTv(player);
    }

    /**
     * The force methods skip the eligibility and timer checks of the natural path. Each trigger
     * method's own guards still apply, such as a running scene of the same kind.
     */
    public static void forceRecurringTv(ServerPlayer player) {
        triggerRecurringTv(player);
    }

    public static void forceWraithEscape(ServerPlayer player) {
        startWraithEscape(player);
    }

    public static void forceWraithFrontAttack(ServerPlayer player) {
        triggerWraithFrontAttack(player);
    }

    public static void forceWraithObserve(ServerPlayer player) {
        triggerWraithObservation(player);
    }

    public static void forceWraithChase(ServerPlayer player) {
        triggerWraithChase(player);
    }

    public static void forceRandomNoise(ServerPlayer player) {
        playRandomNoise(player);
    }

    public static void forceDay2Smiler(ServerPlayer player) {
        triggerDay2Smiler(player, false);
    }

    public static void forceDay2WraithTv(ServerPlayer player) {
        triggerDay2WraithTv(player, false);
    }

    public static void forceDay4TvCircle(ServerPlayer player) {
        startDay4TvCircle(player, false);
    }

    /**
     * Names are matched against each ExtraEventKind id. An unknown name is ignored without a
     * message.
     */
    public static void forceExtraEvent(ServerPlayer player, String eventName) {
        ExtraEventKind kind = ExtraEventKind.byName(eventName);
        if (kind != null) {
            triggerExtraEvent(player, kind);
        }
    }

    /**
     * Builds a chat line describing one timer. Shared timers come from the saved world data and
     * personal ones from the player tag. ensureTimers runs first so the personal keys read below
     * exist.
     */
    public static Component timerMessage(ServerPlayer player, String eventName) {
        ensureTimers(player);
        GlobalTimersData timers = ensureGlobalTimers(player.f_8924_);
        CompoundTag data = data(player);
        return switch (eventName) {
            // Done and started both true means finished, started alone means running, and anything
            // else shows the remaining intro delay. After ensureTimers, done without started does
            // not occur, because it is reopened there.
            case "intro_tv" -> data.m_128471_(INTRO_DONE) && data.m_128471_(INTRO_STARTED)
                    ? Component.m_237113_("DECAYED SMILERS timer intro_tv: the first intro has already been completed.")
                    : data.m_128471_(INTRO_STARTED)
                        ? Component.m_237113_("DECAYED SMILERS timer intro_tv: active now.")
                        : Component.m_237113_("DECAYED SMILERS timer intro_tv: " + secondsText(data.m_128451_(INTRO_DELAY)) + ".");
            // Several names share one timer, because the TV and Wraith events are all drawn from
            // the same global countdowns.
            case "tv", "world_tv", "smiler" -> Component.m_237113_("DECAYED SMILERS timer tv: " + secondsText(timers.nextTv) + ".");
            case "wraith", "wraith_observe", "wraith_world", "wraith_front_attack" -> Component.m_237113_("DECAYED SMILERS timer wraith: " + secondsText(timers.nextWraith) + ".");
            // A pending value above zero is a running countdown. A value of -1 or 0 means nothing
            // is scheduled until the next random Wraith event.
            case "wraith_chase" -> {
                int pending = data.m_128451_(PENDING_WRAITH_CHASE);
                yield WRAITH_CHASES.containsKey(player.m_20148_())
                        ? Component.m_237113_("DECAYED SMILERS timer wraith_chase: active now.")
                        : Component.m_237113_(pending > 0
                            ? "DECAYED SMILERS timer wraith_chase: " + secondsText(pending) + "."
                            : "DECAYED SMILERS timer wraith_chase: waiting for a Wraith event to schedule it.");
            }
            // When no escape is pending, shows how many more random Wraith events are needed,
            // floored at 0.
            case "wraith_escape" -> {
                int pending = data.m_128451_(PENDING_WRAITH_ESCAPE);
                int completed = data.m_128451_(WRAITH_RANDOM_EVENTS);
                yield WRAITH_ESCAPE_SCENES.containsKey(player.m_20148_())
                        ? Component.m_237113_("DECAYED SMILERS timer wraith_escape: active now.")
                        : Component.m_237113_(pending > 0
                            ? "DECAYED SMILERS timer wraith_escape: " + secondsText(pending) + "."
                            : "DECAYED SMILERS timer wraith_escape: " + Math.max(0, DecayedSmilersConfig.WRAITH_RANDOM_EVENTS_BEFORE_ESCAPE - completed) + " random Wraith events remaining.");
            }
            case "random_noise" -> Component.m_237113_("DECAYED SMILERS timer random_noise: " + secondsText(timers.nextRandomNoise) + ".");
            case "extra_event", "tv_static_call", "wrong_footsteps", "wraith_mirror", "smiler_door_peek", "dead_channel",
                    "false_exit", "smiler_stillness", "wraith_breathing", "tv_memory", "smiler_hunt_mark",
                    "whisper_signal", "black_frame", "red_static", "nearby_broadcast", "breath_behind", "light_drain",
                    "vanishing_torch", "double_take", "distant_chase", "signal_lure", "radio_knock", "white_door_blink" ->
                    extraEventTimerMessage(player, eventName, timers);
            case "smiler_day2", "day2_smiler" -> {
                if (data.m_128471_(DAY2_SMILER_DONE)) {
                    yield Component.m_237113_("DECAYED SMILERS timer smiler_day2: already happened.");
                }

                // The day index counts whole 24000-tick overworld days; for example, tick 50000 is
                // day 2.
                long currentDay = player.f_8924_.m_129783_().m_46468_() / 24000L;
                if (currentDay >= DecayedSmilersConfig.DAY2_SMILER_DAY) {
                    yield Component.m_237113_("DECAYED SMILERS timer smiler_day2: ready.");
                }

                // Ticks until the first tick of the configured day. If that day were 2 and the
                // overworld at tick 30000, this gives 48000 - 30000 = 18000 ticks, which
                // secondsText turns into seconds.
                long remainingTicks = DecayedSmilersConfig.DAY2_SMILER_DAY * 24000L - player.f_8924_.m_129783_().m_46468_();
                yield Component.m_237113_("DECAYED SMILERS timer smiler_day2: " + secondsText((int) Math.max(0L, remainingTicks)) + ".");
            }
            case "wraith_tv_day2", "day2_wraith_tv" -> {
                if (data.m_128471_(DAY2_WRAITH_TV_DONE)) {
                    yield Component.m_237113_("DECAYED SMILERS timer wraith_tv_day2: already happened.");
                }

                // Readiness is judged from the tick difference instead of the day index. Both
                // agree, because a day starts at a multiple of 24000.
                long remainingTicks = DecayedSmilersConfig.DAY2_WRAITH_TV_DAY * 24000L - player.f_8924_.m_129783_().m_46468_();
                yield Component.m_237113_(remainingTicks <= 0L
                        ? "DECAYED SMILERS timer wraith_tv_day2: ready."
                        : "DECAYED SMILERS timer wraith_tv_day2: " + secondsText((int) Math.max(0L, remainingTicks)) + ".");
            }
            case "tv_circle_day4", "day4_tv_circle" -> {
                // Reading the next circle day can migrate an old done flag into the tag, so this
                // status query may change saved data.
                long currentDay = currentOverworldDay(player);
                long nextCircleDay = nextDay4TvCircleDay(data, currentDay);
                long remainingTicks = nextCircleDay * 24000L - player.f_8924_.m_129783_().m_46468_();
                yield Component.m_237113_(remainingTicks <= 0L
                        ? "DECAYED SMILERS timer tv_circle_day4: ready."
                        : "DECAYED SMILERS timer tv_circle_day4: " + secondsText((int) Math.max(0L, remainingTicks)) + ".");
            }
            default -> Component.m_237113_("DECAYED SMILERS timer: unknown event.");
        };
    }

    /**
     * For the generic name, reports the shared extra-event countdown and how many kinds the
     * current day unlocks. For a named kind, it reports either the time to its unlock day or that
     * the kind is already in the random pool.
     */
    private static Component extraEventTimerMessage(ServerPlayer player, String eventName, GlobalTimersData timers) {
        long day = currentOverworldDay(player);
        if ("extra_event".equals(eventName)) {
            int unlocked = ExtraEventKind.naturalPool(day).size();
            return Component.m_237113_("DECAYED SMILERS timer extra_event: " + secondsText(timers.nextExtraEvent)
                    + ". Random pool: " + unlocked + " events unlocked on day " + day + ".");
        }

        ExtraEventKind kind = ExtraEventKind.byName(eventName);
        if (kind == null) {
            return Component.m_237113_("DECAYED SMILERS timer extra_event: unknown extra event.");
        }

        if (!kind.isNaturallyUnlocked(day)) {
            // unlockDay * 24000 is the first tick of the unlock day. A kind unlocking on day 4,
            // read at tick 60000, shows 96000 - 60000 = 36000 ticks.
            long remainingTicks = kind.unlockDay * 24000L - player.f_8924_.m_129783_().m_46468_();
            return Component.m_237113_("DECAYED SMILERS timer " + kind.id + ": unlocks naturally on day "
                    + kind.unlockDay + " (" + secondsText((int) Math.max(0L, remainingTicks)) + ").");
        }

        return Component.m_237113_("DECAYED SMILERS timer " + kind.id + ": in the random extra_event pool. Next random roll in "
                + secondsText(timers.nextExtraEvent) + ".");
    }

    /**
     * Whole elapsed days of the overworld. Every day-based check uses this value, even while the
     * player is in another dimension.
     */
    private static long currentOverworldDay(ServerPlayer player) {
        return player.f_8924_.m_129783_().m_46468_() / 24000L;
    }

    /**
     * Returns the day on which the TV circle may run next, never earlier than the configured first
     * day. A stored value wins. Otherwise an old done flag is turned into the next slot of a
     * four-day cycle, and failing that the first day is stored. Both fallback paths write the tag,
     * so later calls take the first branch.
     */
    private static long nextDay4TvCircleDay(CompoundTag data, long currentDay) {
        if (data.m_128425_(NEXT_DAY4_TV_CIRCLE_DAY, 4)) {
            long nextDay = data.m_128454_(NEXT_DAY4_TV_CIRCLE_DAY);
            return Math.max(DecayedSmilersConfig.DAY4_TV_CIRCLE_DAY, nextDay);
        }

        // Older saves only stored a "done" flag: derive the next four-day slot from it.
        if (data.m_128471_(DAY4_TV_CIRCLE_DONE) && currentDay >= DecayedSmilersConfig.DAY4_TV_CIRCLE_DAY) {
            // With a first day of 4 and current day 9, (9 - 4) / 4 + 1 = 2 cycles have passed, so
            // the next day is 4 + 2 * 4 = 12.
            long cyclesPassed = ((currentDay - DecayedSmilersConfig.DAY4_TV_CIRCLE_DAY) / 4L) + 1L;
            long nextDay = DecayedSmilersConfig.DAY4_TV_CIRCLE_DAY + cyclesPassed * 4L;
            data.m_128356_(NEXT_DAY4_TV_CIRCLE_DAY, nextDay);
            data.m_128379_(DAY4_TV_CIRCLE_DONE, false);
            return nextDay;
        }

        data.m_128356_(NEXT_DAY4_TV_CIRCLE_DAY, DecayedSmilersConfig.DAY4_TV_CIRCLE_DAY);
        return DecayedSmilersConfig.DAY4_TV_CIRCLE_DAY;
    }

    /**
     * The next run is four days after the current day but never before day 8. A run on day 4
     * schedules day 8, and a run on day 10 schedules day 14. The old flag is cleared so that
     * nextDay4TvCircleDay always takes the stored day.
     */
    private static void scheduleNextDay4TvCircle(CompoundTag data, long currentDay) {
        long nextDay = Math.max(currentDay + 4L, 8L);
        data.m_128356_(NEXT_DAY4_TV_CIRCLE_DAY, nextDay);
        data.m_128379_(DAY4_TV_CIRCLE_DONE, false);
    }

    /**
     * Rolls a fresh intro delay and tells the player the new timer. Unlike forceIntroTv, running
     * scenes are left alone, and the intro starts again only through tickIntroTimer.
     */
    public static void resetIntro(ServerPlayer player) {
        CompoundTag data = data(player);
        data.m_128379_(INTRO_DONE, false);
        data.m_128379_(INTRO_STARTED, false);
        scheduleIntroTimer(player, data);
        resetTimers(player);
        player.m_213846_(Component.m_237113_("DECAYED SMILERS intro_tv reset. Natural timer: " + secondsText(data.m_128451_(INTRO_DELAY)) + "."));
    }

    /**
     * Ends every scene of the player at once. It removes the map entries, despawns tracked
     * entities, removes placed blocks and tells the client to unlock and stop the chase loop. The
     * event origin is kept and the player is not moved. Scene starters that enter the distorted
     * dimension call this first, so no earlier scene keeps ticking alongside.
     */
    public static void stopEvents(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        ActiveTvScene scene = TV_SCENES.remove(playerId);
        if (scene != null) {
            // Only the TV scene needs an explicit unlock here; the cleanup helpers below send
            // their own.
            sendSceneLock(player, false, false, false, false, scene.tvPos);
        }

        // The entity is despawned only when it is still found in some loaded level as the expected
        // type. Otherwise the entry is just dropped.
        Optional.ofNullable(OBSERVATION_WRAITHS.remove(playerId))
                .flatMap(id -> findEntity(player, id, WraithEntity.class))
                .ifPresent(Entity::m_146870_);

        Optional.ofNullable(WRAITH_CHASES.remove(playerId))
                .flatMap(chase -> findEntity(player, chase.entityId, WraithEntity.class))
                .ifPresent(Entity::m_146870_);

        // The escape entry holds no blocks or sounds of its own. Its Wraith is tracked in
        // WRAITH_CHASES and its door in EXIT_DOORS, and both are handled in this method.
        WRAITH_ESCAPE_SCENES.remove(playerId);

        Optional.ofNullable(WRAITH_FRONT_ATTACKS.remove(playerId))
                .flatMap(attack -> findEntity(player, attack.entityId, WraithEntity.class))
                .ifPresent(Entity::m_146870_);

        Optional.ofNullable(SMILER_APPEARANCES.remove(playerId))
                .flatMap(appearance -> findEntity(player, appearance.entityId, DecayedSmilerEntity.class))
                .ifPresent(Entity::m_146870_);

        Optional.ofNullable(EXTRA_EVENTS.remove(playerId))
                .ifPresent(extra -> cleanupExtraEvent(player, extra));

        Optional.ofNullable(WRAITH_TV_SCENES.remove(playerId))
                .ifPresent(wraithTvScene -> cleanupWraithTvScene(player, wraithTvScene));

        Optional.ofNullable(DAY4_CIRCLE_SCENES.remove(playerId))
                .ifPresent(circleScene -> cleanupDay4Circle(player, circleScene));

        Optional.ofNullable(FALSE_EXITS.remove(playerId))
                .ifPresent(exit -> removeFalseExit(player, exit));

        Optional.ofNullable(EXIT_DOORS.remove(playerId))
                .ifPresent(exit -> removeExitDoor(player, exit));

        // The stop packet for the chase loop is sent even when no chase ran, so the client can't
        // keep an orphaned loop.
        NetworkHandler.sendTo(player, new ClientboundLoopingSoundPacket(
                false,
                "wraith_chase",
                ModSounds.WRAITH_CHASE.getId(),
                SoundSource.HOSTILE,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_()
        ));

        // Catches owned smilers that no map tracks, such as one spawned from a TV. The search
        // covers the player's current level within a range of 128 around the player.
        for (DecayedSmilerEntity smiler : player.m_284548_().m_45976_(DecayedSmilerEntity.class, player.m_20191_().m_82400_(128.0))) {
            if (smiler.getOwnerId().map(playerId::equals).orElse(false)) {
                smiler.m_146870_();
            }
        }
    }

    /**
     * Moves the player into the distorted flat level and builds the intro. It clears old TVs and
     * doors, lays a floor and path, places the first TV FIRST_TV_DISTANCE_BLOCKS along +z from
     * spawn, then registers a WALKING scene. INTRO_STARTED is set before building so
     * tickIntroTimer does not start it a second time.
     */
    private static void startIntroTv(ServerPlayer player) {
        ServerLevel level = player.f_8924_.m_129880_(ModDimensions.DISTORTED_FLAT);
        // A missing level returns before any flag changes. The intro delay stays at 0, so
        // tickIntroTimer tries again on the next overworld tick.
        if (level == null) {
            player.m_213846_(Component.m_237113_("DECAYED SMILERS: missing distorted_flat dimension data."));
            return;
        }

        CompoundTag data = data(player);
        data.m_128379_(INTRO_STARTED, true);
        data.m_128379_(INTRO_DONE, false);
        // Captured while the player is still in the overworld, because captureEventOrigin records
        // nothing in other dimensions.
        captureEventOrigin(player, data);

        prepareDistortedLevel(level);
        level.m_46469_().m_46170_(GameRules.f_46134_).m_46246_(false, player.f_8924_);

        BlockPos spawn = new BlockPos(0, 1, 0);
        BlockPos tvPos = spawn.m_7918_(0, 0, DecayedSmilersConfig.FIRST_TV_DISTANCE_BLOCKS);
        // Registers a chunk ticket at the TV's chunk, tied to the player's entity id, before the
        // TV block is placed there.
        level.m_7726_().m_8387_(TicketType.f_9448_, new ChunkPos(tvPos), 3, player.m_19879_());
        // Clears leftover TV and door blocks from earlier scenes, 282 blocks ahead along +z, 24
        // behind and 24 to each side.
        clearDistortedEventBlocks(level, spawn, 282);
        level.m_7731_(spawn.m_7495_(), Blocks.f_50752_.m_49966_(), 3);
        placeTorchPath(level, spawn, tvPos);
        placeTv(level, tvPos, Direction.NORTH, player.m_20148_(), true);

        // Places the player at the center of block (0, 1, 0), just above the floor block set under
        // it, with yaw and pitch 0.
        player.m_264318_(level, 0.5, 1.01, 0.5, EnumSet.noneOf(RelativeMovement.class), 0.0F, 0.0F);
        ActiveTvScene scene = new ActiveTvScene(player.m_20148_(), tvPos, true, TvPhase.WALKING);
        TV_SCENES.put(player.m_20148_(), scene);
        // Sends an inactive lock with the TV as target, so nothing is locked while the player
        // walks.
        sendSceneLock(player, false, false, false, false, tvPos);
    }

    /**
     * Counts down a pending escape, or a pending chase only when no escape is pending, so at most
     * one of them advances per tick. A countdown reaching 0 starts its scene and stores -1, so it
     * fires once.
     */
    private static void tickPersonalTimers(ServerPlayer player) {
        CompoundTag data = data(player);

        int pendingEscape = data.m_128451_(PENDING_WRAITH_ESCAPE);
        if (pendingEscape > 0) {
            pendingEscape--;
            data.m_128405_(PENDING_WRAITH_ESCAPE, pendingEscape);
            if (pendingEscape == 0) {
                // -1 is written after startWraithEscape. That call runs stopEvents, which doesn't
                // touch these tag keys, so the spent marker is what remains.
                startWraithEscape(player);
                data.m_128405_(PENDING_WRAITH_ESCAPE, -1);
            }
            return;
        }

        int pendingChase = data.m_128451_(PENDING_WRAITH_CHASE);
        if (pendingChase > 0) {
            pendingChase--;
            data.m_128405_(PENDING_WRAITH_CHASE, pendingChase);
            if (pendingChase == 0) {
                triggerWraithChase(player);
                data.m_128405_(PENDING_WRAITH_CHASE, -1);
            }
        }
    }

    /**
     * Counts the intro delay down only in the overworld and only while no TV or escape scene runs.
     * A negative delay is first replaced by a new random one, and a delay of 0 starts the intro.
     */
    private static void tickIntroTimer(ServerPlayer player, CompoundTag data) {
        if (data.m_128471_(INTRO_STARTED) || player.m_9236_().m_46472_() != Level.f_46428_ || TV_SCENES.containsKey(player.m_20148_()) || WRAITH_ESCAPE_SCENES.containsKey(player.m_20148_())) {
            return;
        }

        int introDelay = data.m_128451_(INTRO_DELAY);
        if (introDelay < 0) {
            scheduleIntroTimer(player, data);
        } else if (introDelay > 0) {
            data.m_128405_(INTRO_DELAY, introDelay - 1);
        } else {
            startIntroTv(player);
        }
    }

    /**
     * Advances the shared countdowns only while some online player could receive the event, so
     * time spent in other dimensions or during scenes does not count. Random noise runs on its own
     * timer. Natural events share a cooldown that freezes all three of their countdowns after any
     * one fires. The saved data is marked dirty only when a field changed.
     */
    private static void tickGlobalTimers(MinecraftServer server) {
        if (server.m_6846_().m_11314_().isEmpty()) {
            return;
        }

        GlobalTimersData timers = ensureGlobalTimers(server);
        boolean dirty = false;

        boolean hasRandomNoiseTarget = hasEligiblePlayer(server, DecayedEventManager::isEligibleForRandomNoise);
        boolean hasGlobalEventTarget = hasEligiblePlayer(server, DecayedEventManager::isEligibleForGlobalEvent);

        // Decrementing and firing are separate checks, so a countdown of 1 is spent and fires in
        // the same tick.
        if (hasRandomNoiseTarget && timers.nextRandomNoise > 0) {
            timers.nextRandomNoise--;
            dirty = true;
        }
        if (hasRandomNoiseTarget && timers.nextRandomNoise <= 0) {
            Optional<ServerPlayer> player = pickRandomPlayer(server, DecayedEventManager::isEligibleForRandomNoise);
            if (player.isPresent()) {
                playRandomNoise(player.get());
                timers.nextRandomNoise = DecayedSmilersConfig.RANDOM_NOISE_INTERVAL_TICKS;
                dirty = true;
            } else if (timers.nextRandomNoise < 0) {
                timers.nextRandomNoise = 0;
                dirty = true;
            }
        }

        if (hasGlobalEventTarget && timers.naturalEventCooldown > 0) {
            timers.naturalEventCooldown--;
            dirty = true;
        }

        // At most one natural event starts per tick: extra event first, then Wraith, then TV.
        if (hasGlobalEventTarget && timers.naturalEventCooldown <= 0) {
            // The three countdowns run together only outside the cooldown, so one event firing
            // holds back the others too.
            if (timers.nextExtraEvent > 0) {
                timers.nextExtraEvent--;
                dirty = true;
            }
            if (timers.nextWraith > 0) {
                timers.nextWraith--;
                dirty = true;
            }
            if (timers.nextTv > 0) {
                timers.nextTv--;
                dirty = true;
            }

            boolean eventStarted = false;
            // Extra events take priority. eventStarted leaves any other countdown that is also due
            // at 0, and it fires on a later tick once the cooldown has passed.
            if (timers.nextExtraEvent <= 0) {
                Optional<ServerPlayer> player = pickRandomPlayer(server, DecayedEventManager::isEligibleForGlobalEvent);
                if (player.isPresent()) {
                    triggerRandomExtraEvent(player.get());
                    timers.nextExtraEvent = DecayedSmilersConfig.EXTRA_EVENT_INTERVAL_TICKS;
                    timers.startNaturalEventCooldown();
                    eventStarted = true;
                    dirty = true;
                } else if (timers.nextExtraEvent < 0) {
                    timers.nextExtraEvent = 0;
                    dirty = true;
                }
            }

            if (!eventStarted && timers.nextWraith <= 0) {
                Optional<ServerPlayer> player = pickRandomPlayer(server, DecayedEventManager::isEligibleForGlobalEvent);
                if (player.isPresent()) {
                    ServerPlayer target = player.get();
                    // A random boolean from the target's own random source chooses between a front
                    // attack and an observation.
                    if (target.m_217043_().m_188499_()) {
                        triggerWraithFrontAttack(target);
                    } else {
                        triggerWraithObservation(target);
                    }
                    timers.nextWraith = DecayedSmilersConfig.WRAITH_OBSERVE_INTERVAL_TICKS;
                    timers.startNaturalEventCooldown();
                    eventStarted = true;
                    dirty = true;
                } else if (timers.nextWraith < 0) {
                    timers.nextWraith = 0;
                    dirty = true;
                }
            }

            if (!eventStarted && timers.nextTv <= 0) {
                Optional<ServerPlayer> player = pickRandomPlayer(server, DecayedEventManager::isEligibleForGlobalEvent);
                if (player.isPresent()) {
                    triggerRecurringTv(player.get());
                    // The next TV interval is drawn anew each time, with both ends of the
                    // configured range included. The Wraith and extra-event intervals are fixed.
                    timers.nextTv = randomBetween(server.m_129783_().m_213780_(), DecayedSmilersConfig.TV_EVENT_MIN_TICKS, DecayedSmilersConfig.TV_EVENT_MAX_TICKS);
                    timers.startNaturalEventCooldown();
                    dirty = true;
                } else if (timers.nextTv < 0) {
                    timers.nextTv = 0;
                    dirty = true;
                }
            }
        }

        // Marking the data dirty makes the next world save write the changed countdowns.
        if (dirty) {
            timers.m_77762_();
        }
    }

    /**
     * Collects every online player that passes the predicate and picks one uniformly with the
     * overworld's random source. The result is empty when nobody passes.
     */
    private static Optional<ServerPlayer> pickRandomPlayer(MinecraftServer server, Predicate<ServerPlayer> predicate) {
        List<ServerPlayer> eligible = new ArrayList<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (predicate.test(player)) {
                eligible.add(player);
            }
        }

        if (eligible.isEmpty()) {
            return Optional.empty();
        }

        return Optional.of(eligible.get(server.m_129783_().m_213780_().m_188503_(eligible.size())));
    }

    private static boolean hasEligiblePlayer(MinecraftServer server, Predicate<ServerPlayer> predicate) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (predicate.test(player)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Global events also need a finished intro, which random noise does not.
     */
    private static boolean isEligibleForGlobalEvent(ServerPlayer player) {
        CompoundTag data = data(player);
        return data.m_128471_(INTRO_DONE) && isEligibleForTimedInterruption(player);
    }

    private static boolean isEligibleForRandomNoise(ServerPlayer player) {
        return isEligibleForTimedInterruption(player);
    }

    /**
     * True only for a living player in the overworld who has no entry in any of the listed scene
     * maps.
     */
    private static boolean isEligibleForTimedInterruption(ServerPlayer player) {
        return player.m_6084_()
                && player.m_9236_().m_46472_() == Level.f_46428_
                && !ModDimensions.isDistorted(player.m_9236_())
                && !TV_SCENES.containsKey(player.m_20148_())
                && !OBSERVATION_WRAITHS.containsKey(player.m_20148_())
                && !WRAITH_CHASES.containsKey(player.m_20148_())
                && !WRAITH_ESCAPE_SCENES.containsKey(player.m_20148_())
                && !WRAITH_FRONT_ATTACKS.containsKey(player.m_20148_())
                && !SMILER_APPEARANCES.containsKey(player.m_20148_())
                && !EXTRA_EVENTS.containsKey(player.m_20148_())
                && !WRAITH_TV_SCENES.containsKey(player.m_20148_())
                && !DAY4_CIRCLE_SCENES.containsKey(player.m_20148_())
                && !FALSE_EXITS.containsKey(player.m_20148_());
    }

    private static boolean isWaterOrLavaBucket(PlayerInteractEvent event) {
        return event.getItemStack().m_150930_(Items.f_42447_) || event.getItemStack().m_150930_(Items.f_42448_);
    }

    /**
     * Steps the TV scene according to its phase. WALKING waits until the player is within 5
     * blocks. WAITING_ACTIVATION holds the view on the TV until a click calls activateTv. VOICE
     * counts the voice line and grows the smile, and SMILER counts until the scene ends. ticks is
     * reset at each phase change, so every threshold counts from the start of its phase.
     */
    private static void tickTvScene(ServerPlayer player) {
        ActiveTvScene scene = TV_SCENES.get(player.m_20148_());
        if (scene == null) {
            return;
        }

        if (scene.phase == TvPhase.WALKING) {
            if (player.m_20182_().m_82554_(Vec3.m_82512_(scene.tvPos)) <= 5.0) {
                scene.phase = TvPhase.WAITING_ACTIVATION;
                scene.ticks = 0;
                // Locks the look on the TV but not movement, so the player can still step up and
                // click it.
                sendSceneLock(player, true, false, true, false, scene.tvPos);
            }
            return;
        }

        if (scene.phase == TvPhase.WAITING_ACTIVATION) {
            forceLookAt(player, Vec3.m_82512_(scene.tvPos).m_82520_(0.0, 0.5, 0.0));
            // The intro lets the player move while waiting. A recurring TV also zeroes velocity
            // each tick and flags the motion change for the client.
            if (!scene.intro) {
                player.m_20256_(Vec3.f_82478_);
                player.f_19864_ = true;
            }
            return;
        }

        if (scene.phase == TvPhase.VOICE) {
            scene.ticks++;
            tickActivatedTv(player, scene);
            forceLookAt(player, Vec3.m_82512_(scene.tvPos).m_82520_(0.0, 0.5, 0.0));
            player.m_20256_(Vec3.f_82478_);
            player.f_19864_ = true;
            updateFirstTvSmile(player, scene);
            // When the voice length is reached, spawnSmilerFromTv switches the phase to SMILER and
            // resets ticks.
            if (scene.ticks >= DecayedSmilersConfig.TV_VOICE_TICKS) {
                spawnSmilerFromTv(player, scene);
            }
            return;
        }

        if (scene.phase == TvPhase.SMILER) {
            scene.ticks++;
            tickActivatedTv(player, scene);
            // These checks use ==, so each action fires once at its exact tick. The unlock at
            // SMILER_TVSCREEN_TICKS releases the player for the chase.
            if (scene.ticks == DecayedSmilersConfig.SMILER_TVSCREEN_TICKS) {
                sendSceneLock(player, false, false, false, false, scene.tvPos);
            }
            if (scene.ticks == DecayedSmilersConfig.SMILER_DARKNESS_DELAY_TICKS) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, DecayedSmilersConfig.SMILER_DARKNESS_DURATION_TICKS, 0, false, false, true));
            }
            // finishTvScene removes the entry. If the intro exit door was used first, the entry is
            // already gone and this code no longer runs.
            if (scene.ticks >= DecayedSmilersConfig.SMILER_TV_CHASE_TICKS) {
                finishTvScene(player, scene);
            }
        }
    }

    /**
     * Starts the intro TV only if its block entity exists and is unused; otherwise the scene stays
     * waiting for another click. It plays the turn-on and voice sounds, places the intro exit door
     * early, and locks both look and movement.
     */
    private static void startFirstVoiceScene(ServerPlayer player, ActiveTvScene scene) {
        if (!(player.m_9236_().m_7702_(scene.tvPos) instanceof DecayTvBlockEntity tv) || tv.isUsed()) {
            return;
        }

        tv.startScene(player.m_20148_(), true);
        scene.phase = TvPhase.VOICE;
        scene.ticks = 0;
        scene.activationTicks = 0;
        scene.tvRemoved = false;
        player.m_284548_().m_5594_(null, scene.tvPos, ModSounds.TV_TURNED_ON.get(), SoundSource.BLOCKS, 1.5F, 1.0F);
        player.m_284548_().m_5594_(null, scene.tvPos, ModSounds.TV_VOICE.get(), SoundSource.VOICE, 1.2F, 1.0F);
        placeSmilerIntroExit(player, scene);
        sendSceneLock(player, true, false, true, true, scene.tvPos);
    }

    /**
     * Skips the voice phase. The smile is set to full at once and spawnSmilerFromTv runs within
     * this same call, even when the block entity is missing.
     */
    private static void startRecurringTvScene(ServerPlayer player, ActiveTvScene scene) {
        if (player.m_9236_().m_7702_(scene.tvPos) instanceof DecayTvBlockEntity tv) {
            tv.startScene(player.m_20148_(), false);
            tv.setSmileProgress(1.0F);
        }

        scene.activationTicks = 0;
        scene.tvRemoved = false;
        player.m_284548_().m_5594_(null, scene.tvPos, ModSounds.TV_TURNED_ON.get(), SoundSource.BLOCKS, 1.2F, 1.0F);
        spawnSmilerFromTv(player, scene);
    }

    /**
     * Maps voice ticks to a smile progress from 0 to 1 that starts after tick 521. If
     * TV_VOICE_TICKS were 1042, tick 781 would give (781 - 521) / 521 = 0.5. The server block
     * entity gets every value, while the client packet goes out only every 5 ticks.
     */
    private static void updateFirstTvSmile(ServerPlayer player, ActiveTvScene scene) {
        // The smile only starts growing in the second half of the voice line.
        int halfVoice = 521;
        float progress = scene.ticks <= halfVoice ? 0.0F : (float) (scene.ticks - halfVoice) / (DecayedSmilersConfig.TV_VOICE_TICKS - halfVoice);
        if (player.m_9236_().m_7702_(scene.tvPos) instanceof DecayTvBlockEntity tv) {
            tv.setSmileProgress(progress);
        }

        if (scene.ticks % 5 == 0) {
            NetworkHandler.sendTo(player, new ClientboundTvSmilePacket(scene.tvPos, progress, 0));
        }
    }

    /**
     * Spawns the smiler 1.35 blocks out from the TV's front face and 0.45 lower, turned the same
     * way as the screen. It then finishes the TV, places the intro exit if needed, plays the chase
     * sound and enters SMILER with ticks at 0. A state without a facing property counts as north.
     */
    private static void spawnSmilerFromTv(ServerPlayer player, ActiveTvScene scene) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(scene.tvPos);
        Direction front = state.m_61138_(DecayTvBlock.FACING) ? state.m_61143_(DecayTvBlock.FACING) : Direction.NORTH;
        Vec3 spawn = Vec3.m_82512_(scene.tvPos).m_82520_(front.m_122429_() * 1.35, -0.45, front.m_122431_() * 1.35);
        // Creating the entity can return null. The scene still moves on to SMILER without a smiler
        // in that case.
        DecayedSmilerEntity smiler = ModEntities.DECAYED_SMILER.get().m_20615_(level);
        if (smiler != null) {
            smiler.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, yawFor(front), 0.0F);
            smiler.startFromTv(player.m_20148_());
            level.m_7967_(smiler);
        }

        if (level.m_7702_(scene.tvPos) instanceof DecayTvBlockEntity tv) {
            tv.setSmileProgress(1.0F);
            tv.finishScene();
        }

        placeSmilerIntroExit(player, scene);
        level.m_5594_(null, scene.tvPos, ModSounds.SMILEY_TV_CHASE.get(), SoundSource.HOSTILE, 1.6F, 1.0F);
        scene.phase = TvPhase.SMILER;
        scene.ticks = 0;
        sendSceneLock(player, true, false, true, true, scene.tvPos);
    }

    /**
     * Places the intro exit door once per scene. It stands SMILER_ESCAPE_EXIT_DISTANCE_BLOCKS in
     * front of the TV, with a 1363-tick failsafe before the player is returned, and gets a path
     * from the TV to it. Both the voice start and the smiler spawn call this, and exitPlaced keeps
     * the second call from building again.
     */
    private static void placeSmilerIntroExit(ServerPlayer player, ActiveTvScene scene) {
        if (!scene.intro || scene.exitPlaced) {
            return;
        }

        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(scene.tvPos);
        Direction front = state.m_61138_(DecayTvBlock.FACING) ? state.m_61143_(DecayTvBlock.FACING) : Direction.NORTH;
        BlockPos exitPos = findPlacement(level, scene.tvPos.m_5484_(front, DecayedSmilersConfig.SMILER_ESCAPE_EXIT_DISTANCE_BLOCKS));
        placeExitDoor(player, level, exitPos, front, ExitKind.SMILER_INTRO, 1363);
        placeTorchPath(level, scene.tvPos, exitPos);
        scene.exitPlaced = true;
    }

    /**
     * Counts ticks since activation across VOICE and SMILER. At TV_REMOVE_AFTER_ACTIVATION_TICKS
     * the block is removed if it is still a TV, and tvRemoved stops further counting.
     */
    private static void tickActivatedTv(ServerPlayer player, ActiveTvScene scene) {
        if (scene.tvRemoved) {
            return;
        }

        scene.activationTicks++;
        if (scene.activationTicks >= DecayedSmilersConfig.TV_REMOVE_AFTER_ACTIVATION_TICKS) {
            ServerLevel level = player.m_284548_();
            if (level.m_8055_(scene.tvPos).m_60713_(ModBlocks.DECAY_TV.get())) {
                level.m_7471_(scene.tvPos, false);
            }
            scene.tvRemoved = true;
        }
    }

    /**
     * Only the intro sets INTRO_DONE and clears the pending Wraith counters here. The smiler
     * spawned from the TV is not removed by this method.
     */
    private static void finishTvScene(ServerPlayer player, ActiveTvScene scene) {
        TV_SCENES.remove(player.m_20148_());
        if (scene.intro) {
            CompoundTag data = data(player);
            data.m_128379_(INTRO_DONE, true);
            resetTimers(player);
        }
    }

    /**
     * Places a TV two blocks ahead of the player, facing back at them, and waits for a click with
     * look and movement locked. Returns at once while any TV scene is active.
     */
    private static void triggerRecurringTv(ServerPlayer player) {
        if (TV_SCENES.containsKey(player.m_20148_())) {
            return;
        }

        Direction direction = player.m_6350_();
        // findPlacement drops the position onto the surface height of that column, or to y 1 in
        // the distorted level.
        BlockPos pos = findPlacement(player.m_284548_(), player.m_20183_().m_5484_(direction, 2));
        Direction facing = direction.m_122424_();
        placeTv(player.m_284548_(), pos, facing, player.m_20148_(), false);
        ActiveTvScene scene = new ActiveTvScene(player.m_20148_(), pos, false, TvPhase.WAITING_ACTIVATION);
        TV_SCENES.put(player.m_20148_(), scene);
        sendSceneLock(player, true, false, true, true, pos);
    }

    /**
     * Spawns a Wraith at a distance, turned toward the player, and waits until the player looks at
     * it. Nothing starts during an escape, in the distorted dimension, or while another observing
     * Wraith is already waiting.
     */
    private static void triggerWraithObservation(ServerPlayer player) {
        if (OBSERVATION_WRAITHS.containsKey(player.m_20148_())
                || WRAITH_ESCAPE_SCENES.containsKey(player.m_20148_())
                || ModDimensions.isDistorted(player.m_9236_())) {
            return;
        }

        ServerLevel level = player.m_284548_();
        BlockPos pos = findWraithPosition(player);
        WraithEntity wraith = ModEntities.WRAITH.get().m_20615_(level);
        if (wraith == null) {
            return;
        }

        wraith.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yawToward(pos.m_252807_(), player.m_20182_()), 0.0F);
        wraith.startObservation(player.m_20148_());
        level.m_7967_(wraith);
        level.m_5594_(null, wraith.m_20183_(), ModSounds.WRAITH_APPEAR.get(), SoundSource.HOSTILE, 1.2F, 1.0F);
        OBSERVATION_WRAITHS.put(player.m_20148_(), wraith.m_20148_());
    }

    private static void tickWraithObservation(ServerPlayer player) {
        UUID wraithId = OBSERVATION_WRAITHS.get(player.m_20148_());
        if (wraithId == null) {
            return;
        }

        Optional<WraithEntity> wraith = findEntity(player, wraithId, WraithEntity.class);
        if (wraith.isEmpty() || !wraith.get().m_6084_()) {
            OBSERVATION_WRAITHS.remove(player.m_20148_());
            return;
        }

        // Once seen, the Wraith plays one of two reactions at random and the entry is removed. The
        // event then counts toward the escape, with a follow-up chase scheduled or an escape set
        // 80 ticks away.
        if (isLookingAt(player, wraith.get())) {
            if (player.m_217043_().m_188499_()) {
                wraith.get().startHello();
                player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.WRAITH_IDLE.get(), SoundSource.HOSTILE, 1.35F, 0.9F);
            } else {
                wraith.get().startComeHere();
                player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.WRAITH_COMEHERE.get(), SoundSource.HOSTILE, 1.35F, 1.0F);
            }
            OBSERVATION_WRAITHS.remove(player.m_20148_());
            recordRandomWraithEvent(player, true, 80);
        }
    }

    /**
     * Spawns a chasing Wraith away from the player and starts the client chase loop at its
     * position. Unlike the observation, it has no dimension or escape check.
     */
    private static void triggerWraithChase(ServerPlayer player) {
        if (WRAITH_CHASES.containsKey(player.m_20148_())) {
            return;
        }

        ServerLevel level = player.m_284548_();
        BlockPos pos = findWraithPosition(player);
        WraithEntity wraith = ModEntities.WRAITH.get().m_20615_(level);
        if (wraith == null) {
            return;
        }

        wraith.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yawToward(pos.m_252807_(), player.m_20182_()), 0.0F);
        wraith.startChase(player.m_20148_());
        level.m_7967_(wraith);
        // The chase lasts 400 ticks. Only a chase already running blocks a new one.
        WRAITH_CHASES.put(player.m_20148_(), new ActiveWraithChase(wraith.m_20148_(), DecayedSmilersConfig.WRAITH_CHASE_DURATION_TICKS));
        NetworkHandler.sendTo(player, new ClientboundLoopingSoundPacket(
                true,
                "wraith_chase",
                ModSounds.WRAITH_CHASE.getId(),
                SoundSource.HOSTILE,
                wraith.m_20185_(),
                wraith.m_20186_(),
                wraith.m_20189_()
        ));
    }

    /**
     * Spawns a Wraith two blocks ahead, set to chase with the front-attack duration and speed. It
     * counts as a random Wraith event but schedules no follow-up chase, though an escape can still
     * be scheduled 80 ticks out.
     */
    private static void triggerWraithFrontAttack(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        if (WRAITH_FRONT_ATTACKS.containsKey(playerId)
                || WRAITH_ESCAPE_SCENES.containsKey(playerId)
                || ModDimensions.isDistorted(player.m_9236_())) {
            return;
        }

        ServerLevel level = player.m_284548_();
        Direction direction = player.m_6350_();
        BlockPos pos = findPlacement(level, player.m_20183_().m_5484_(direction, 2));
        WraithEntity wraith = ModEntities.WRAITH.get().m_20615_(level);
        if (wraith == null) {
            return;
        }

        wraith.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yawToward(pos.m_252807_(), player.m_20182_()), 0.0F);
        wraith.startChase(playerId, DecayedSmilersConfig.WRAITH_FRONT_ATTACK_TICKS, DecayedSmilersConfig.WRAITH_FRONT_ATTACK_SPEED);
        level.m_7967_(wraith);
        level.m_5594_(null, wraith.m_20183_(), ModSounds.WRAITH_LIVING.get(), SoundSource.HOSTILE, 1.35F, 0.8F);
        WRAITH_FRONT_ATTACKS.put(playerId, new ActiveWraithFrontAttack(wraith.m_20148_(), DecayedSmilersConfig.WRAITH_FRONT_ATTACK_TICKS));
        recordRandomWraithEvent(player, false, 80);
    }

    /**
     * Builds the escape scene in the distorted level. A Wraith spawns WRAITH_SPAWN_DISTANCE_BLOCKS
     * south of spawn and the exit door stands WRAITH_ESCAPE_EXIT_DISTANCE_BLOCKS south, with a
     * failsafe of 90 * 20 = 1800 ticks. The Wraith is registered both as a chase, which handles
     * its timeout and loop sound, and under the escape scene. If it cannot be created, the player
     * is still moved but nothing is registered, so the next tick sends them back.
     */
    private static void startWraithEscape(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        if (WRAITH_ESCAPE_SCENES.containsKey(playerId)) {
            return;
        }

        ServerLevel level = player.f_8924_.m_129880_(ModDimensions.DISTORTED_FLAT);
        if (level == null) {
            player.m_213846_(Component.m_237113_("DECAYED SMILERS: missing distorted_flat dimension data."));
            return;
        }

        stopEvents(player);
        CompoundTag data = data(player);
        captureEventOrigin(player, data);
        prepareDistortedLevel(level);
        level.m_46469_().m_46170_(GameRules.f_46134_).m_46246_(false, player.f_8924_);

        BlockPos spawn = new BlockPos(0, 1, 0);
        BlockPos wraithPos = spawn.m_5484_(Direction.SOUTH, DecayedSmilersConfig.WRAITH_SPAWN_DISTANCE_BLOCKS);
        BlockPos exitPos = spawn.m_5484_(Direction.SOUTH, DecayedSmilersConfig.WRAITH_ESCAPE_EXIT_DISTANCE_BLOCKS);
        level.m_7726_().m_8387_(TicketType.f_9448_, new ChunkPos(exitPos), 3, player.m_19879_());
        clearDistortedEventBlocks(level, spawn, 282);
        level.m_7731_(spawn.m_7495_(), Blocks.f_50752_.m_49966_(), 3);
        placeTorchPath(level, spawn, exitPos);
        player.m_264318_(level, 0.5, 1.01, 0.5, EnumSet.noneOf(RelativeMovement.class), 0.0F, 0.0F);

        WraithEntity wraith = ModEntities.WRAITH.get().m_20615_(level);
        if (wraith != null) {
            wraith.m_7678_(wraithPos.m_123341_() + 0.5, wraithPos.m_123342_(), wraithPos.m_123343_() + 0.5, yawToward(wraithPos.m_252807_(), player.m_20182_()), 0.0F);
            wraith.startChase(playerId, DecayedSmilersConfig.WRAITH_ESCAPE_DURATION_TICKS, DecayedSmilersConfig.WRAITH_ESCAPE_CHASE_SPEED);
            level.m_7967_(wraith);
            WRAITH_CHASES.put(playerId, new ActiveWraithChase(wraith.m_20148_(), DecayedSmilersConfig.WRAITH_ESCAPE_DURATION_TICKS));
            NetworkHandler.sendTo(player, new ClientboundLoopingSoundPacket(
                    true,
                    "wraith_chase",
                    ModSounds.WRAITH_CHASE.getId(),
                    SoundSource.HOSTILE,
                    wraith.m_20185_(),
                    wraith.m_20186_(),
                    wraith.m_20189_()
            ));
            placeExitDoor(player, level, exitPos, Direction.SOUTH, ExitKind.WRAITH_ESCAPE, 90 * 20);
            WRAITH_ESCAPE_SCENES.put(playerId, new ActiveWraithEscape(wraith.m_20148_(), exitPos));
        }
    }

    /**
     * Counts the chase down and ends it on timeout, or as soon as its Wraith is gone or no longer
     * alive. The Wraith is then despawned and the client loop stopped.
     */
    private static void tickWraithChase(ServerPlayer player) {
        ActiveWraithChase chase = WRAITH_CHASES.get(player.m_20148_());
        if (chase == null) {
            return;
        }

        chase.ticks--;
        Optional<WraithEntity> wraith = findEntity(player, chase.entityId, WraithEntity.class);
        // The counter is decremented before the check, so a chase created with N ticks ends on its
        // Nth tick.
        if (chase.ticks <= 0 || wraith.isEmpty() || !wraith.get().m_6084_()) {
            wraith.ifPresent(Entity::m_146870_);
            WRAITH_CHASES.remove(player.m_20148_());
            NetworkHandler.sendTo(player, new ClientboundLoopingSoundPacket(
                    false,
                    "wraith_chase",
                    ModSounds.WRAITH_CHASE.getId(),
                    SoundSource.HOSTILE,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_()
            ));
        }
    }

    /**
     * Re-applies prepareDistortedLevel each tick. It finishes the door without a click once the
     * player's block is within 3 blocks of the frame on every axis.
     */
    private static void tickWraithEscape(ServerPlayer player) {
        ActiveWraithEscape escape = WRAITH_ESCAPE_SCENES.get(player.m_20148_());
        if (escape == null) {
            return;
        }

        prepareDistortedLevel(player.m_284548_());
        ActiveExitDoor exit = EXIT_DOORS.get(player.m_20148_());
        if (exit != null && exit.isNear(player.m_20183_(), 3)) {
            finishExitDoor(player, exit);
        }
    }

    /**
     * Counts down wherever the player is, so a player who left the distorted dimension without the
     * door (by dying, say) still has the scene ended, then finishes the door as if it had been used.
     */
    private static void tickExitDoorFailsafe(ServerPlayer player) {
        ActiveExitDoor exit = EXIT_DOORS.get(player.m_20148_());
        if (exit == null) {
            return;
        }

        // A door whose timer is already 0 still finishes here, so a door created with no time ends
        // its scene on the first tick.
        if (exit.autoReturnTicks > 0) {
            exit.autoReturnTicks--;
        }
        if (exit.autoReturnTicks <= 0) {
            finishExitDoor(player, exit);
        }
    }

    /**
     * Keeps the Wraith facing the player and strikes when exactly 45 and 25 ticks remain, with at
     * most two hits of 6.0 through a damage source of the Wraith. At 0 the Wraith despawns, and a
     * vanished Wraith ends the entry early.
     */
    private static void tickWraithFrontAttack(ServerPlayer player) {
        ActiveWraithFrontAttack attack = WRAITH_FRONT_ATTACKS.get(player.m_20148_());
        if (attack == null) {
            return;
        }

        attack.ticks--;
        Optional<WraithEntity> wraith = findEntity(player, attack.entityId, WraithEntity.class);
        if (wraith.isEmpty() || !wraith.get().m_6084_()) {
            WRAITH_FRONT_ATTACKS.remove(player.m_20148_());
            return;
        }

        WraithEntity entity = wraith.get();
        entity.m_21563_().m_24960_(player, 360.0F, 360.0F);
        if (attack.ticks == 45 || attack.ticks == 25) {
            if (attack.hits < 2) {
                attack.hits++;
                entity.m_21011_(InteractionHand.MAIN_HAND, true);
                player.m_6469_(player.m_269291_().m_269333_(entity), 6.0F);
                player.m_284548_().m_5594_(null, entity.m_20183_(), ModSounds.WRAITH_ATTACK.get(), SoundSource.HOSTILE, 1.25F, 0.95F);
            }
        }

        if (attack.ticks <= 0) {
            entity.m_146870_();
            WRAITH_FRONT_ATTACKS.remove(player.m_20148_());
        }
    }

    /**
     * A one-time overworld event from the configured day on. The done flag is set before
     * triggering; the trigger clears it again if the smiler can't be created, so a later tick
     * retries.
     */
    private static void tickDay2Smiler(ServerPlayer player, CompoundTag data) {
        if (data.m_128471_(DAY2_SMILER_DONE) || player.m_9236_().m_46472_() != Level.f_46428_) {
            return;
        }

        if (player.f_8924_.m_129783_().m_46468_() / 24000L < DecayedSmilersConfig.DAY2_SMILER_DAY) {
            return;
        }

        if (!isEligibleForGlobalEvent(player)) {
            return;
        }

        data.m_128379_(DAY2_SMILER_DONE, true);
        triggerDay2Smiler(player, true);
    }

    /**
     * Spawns a smiler two blocks ahead, turned toward the player and set up the same way as
     * spawnStillSmiler's. tickSmilerAppearance then holds it for DAY2_SMILER_DURATION_TICKS.
     */
    private static void triggerDay2Smiler(ServerPlayer player, boolean natural) {
        UUID playerId = player.m_20148_();
        if (SMILER_APPEARANCES.containsKey(playerId) || ModDimensions.isDistorted(player.m_9236_())) {
            return;
        }

        ServerLevel level = player.m_284548_();
        Direction direction = player.m_6350_();
        BlockPos pos = findPlacement(level, player.m_20183_().m_5484_(direction, 2));
        DecayedSmilerEntity smiler = ModEntities.DECAYED_SMILER.get().m_20615_(level);
        if (smiler == null) {
            if (natural) {
                data(player).m_128379_(DAY2_SMILER_DONE, false);
            }
            return;
        }

        smiler.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yawToward(pos.m_252807_(), player.m_20182_()), 0.0F);
        smiler.m_21557_(true);
        smiler.m_20331_(true);
        smiler.m_21530_();
        level.m_7967_(smiler);
        level.m_5594_(null, smiler.m_20183_(), ModSounds.SMILER_LIVING.get(), SoundSource.HOSTILE, 1.35F, 0.9F);
        SMILER_APPEARANCES.put(playerId, new ActiveSmilerAppearance(smiler.m_20148_(), DecayedSmilersConfig.DAY2_SMILER_DURATION_TICKS));
    }

    /**
     * Each tick zeroes the smiler's velocity, halts it and points it at the player. It despawns
     * when the time runs out, and a missing smiler ends the entry early.
     */
    private static void tickSmilerAppearance(ServerPlayer player) {
        ActiveSmilerAppearance appearance = SMILER_APPEARANCES.get(player.m_20148_());
        if (appearance == null) {
            return;
        }

        appearance.ticks--;
        Optional<DecayedSmilerEntity> smiler = findEntity(player, appearance.entityId, DecayedSmilerEntity.class);
        if (smiler.isEmpty() || !smiler.get().m_6084_()) {
            SMILER_APPEARANCES.remove(player.m_20148_());
            return;
        }

        smiler.get().m_20256_(Vec3.f_82478_);
        smiler.get().m_21573_().m_26573_();
        smiler.get().m_21563_().m_24960_(player, 360.0F, 360.0F);
        if (appearance.ticks <= 0) {
            smiler.get().m_146870_();
            SMILER_APPEARANCES.remove(player.m_20148_());
        }
    }

    /**
     * Same pattern as the day-2 smiler: a done flag, the day check, eligibility, and the flag set
     * before the trigger runs.
     */
    private static void tickDay2WraithTv(ServerPlayer player, CompoundTag data) {
        if (data.m_128471_(DAY2_WRAITH_TV_DONE) || player.m_9236_().m_46472_() != Level.f_46428_) {
            return;
        }

        if (player.f_8924_.m_129783_().m_46468_() / 24000L < DecayedSmilersConfig.DAY2_WRAITH_TV_DAY) {
            return;
        }

        if (!isEligibleForGlobalEvent(player)) {
            return;
        }

        data.m_128379_(DAY2_WRAITH_TV_DONE, true);
        triggerDay2WraithTv(player, true);
    }

    /**
     * Places a TV with face variant 1 ahead of the player and spawns a Wraith from it for the
     * configured duration. Any active event, the distorted dimension or a failed Wraith spawn
     * aborts the scene. For the natural call the done flag is cleared so it is retried, and a
     * failed spawn also removes the TV it placed.
     */
    private static void triggerDay2WraithTv(ServerPlayer player, boolean natural) {
        UUID playerId = player.m_20148_();
        if (WRAITH_TV_SCENES.containsKey(playerId) || hasAnyActiveEvent(player) || ModDimensions.isDistorted(player.m_9236_())) {
            if (natural) {
                data(player).m_128379_(DAY2_WRAITH_TV_DONE, false);
            }
            return;
        }

        ServerLevel level = player.m_284548_();
        Direction direction = player.m_6350_();
        BlockPos tvPos = findPlacement(level, player.m_20183_().m_5484_(direction, 2));
        Direction facing = direction.m_122424_();
        placeTv(level, tvPos, facing, playerId, false, 1);
        if (level.m_7702_(tvPos) instanceof DecayTvBlockEntity tv) {
            tv.startScene(playerId, false, 1);
            tv.setSmileProgress(1.0F);
        }

        WraithEntity wraith = spawnWraithFromTv(player, level, tvPos, facing, DecayedSmilersConfig.DAY2_WRAITH_TV_DURATION_TICKS);
        if (wraith == null) {
            if (natural) {
                data(player).m_128379_(DAY2_WRAITH_TV_DONE, false);
            }
            level.m_7471_(tvPos, false);
            return;
        }

        level.m_5594_(null, tvPos, ModSounds.TV_TURNED_ON.get(), SoundSource.BLOCKS, 1.35F, 1.0F);
        NetworkHandler.sendTo(player, new ClientboundLoopingSoundPacket(
                true,
                "wraith_tv_chase",
                ModSounds.WRAITH_CHASE.getId(),
                SoundSource.HOSTILE,
                wraith.m_20185_(),
                wraith.m_20186_(),
                wraith.m_20189_()
        ));
        WRAITH_TV_SCENES.put(playerId, new ActiveWraithTvScene(tvPos, wraith.m_20148_()));
        sendSceneLock(player, true, false, true, true, tvPos);
    }

    private static void tickWraithTvScene(ServerPlayer player) {
        ActiveWraithTvScene scene = WRAITH_TV_SCENES.get(player.m_20148_());
        if (scene == null) {
            return;
        }

        // The scene unlocks the player after 53 ticks and stops the Wraith once
        // DAY2_WRAITH_TV_DURATION_TICKS is reached. At TV_REMOVE_AFTER_ACTIVATION_TICKS it removes
        // everything. chaseStopped keeps the stop step from repeating.
        scene.ticks++;
        if (scene.ticks == 53) {
            sendSceneLock(player, false, false, false, false, scene.tvPos);
        }
        if (!scene.chaseStopped && scene.ticks >= DecayedSmilersConfig.DAY2_WRAITH_TV_DURATION_TICKS) {
            scene.chaseStopped = true;
            findEntity(player, scene.wraithId, WraithEntity.class).ifPresent(Entity::m_146870_);
            NetworkHandler.sendTo(player, new ClientboundLoopingSoundPacket(
                    false,
                    "wraith_tv_chase",
                    ModSounds.WRAITH_CHASE.getId(),
                    SoundSource.HOSTILE,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_()
            ));
        }
        if (scene.ticks >= DecayedSmilersConfig.TV_REMOVE_AFTER_ACTIVATION_TICKS) {
            cleanupWraithTvScene(player, scene);
            WRAITH_TV_SCENES.remove(player.m_20148_());
        }
    }

    /**
     * Removes the TV if it is still there, despawns the Wraith, stops the loop and unlocks. It may
     * run after the chase was already stopped; a repeat stop packet and a missing Wraith are both
     * just skipped.
     */
    private static void cleanupWraithTvScene(ServerPlayer player, ActiveWraithTvScene scene) {
        ServerLevel level = player.m_284548_();
        if (level.m_8055_(scene.tvPos).m_60713_(ModBlocks.DECAY_TV.get())) {
            level.m_7471_(scene.tvPos, false);
        }
        findEntity(player, scene.wraithId, WraithEntity.class).ifPresent(Entity::m_146870_);
        NetworkHandler.sendTo(player, new ClientboundLoopingSoundPacket(
                false,
                "wraith_tv_chase",
                ModSounds.WRAITH_CHASE.getId(),
                SoundSource.HOSTILE,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_()
        ));
        sendSceneLock(player, false, false, false, false, player.m_20183_());
    }

    /**
     * Starts the circle on or after the stored day, only in the overworld and only when the player
     * is eligible. The next day is scheduled before starting, so a failed start waits for the next
     * slot. The one exception is a missing level, which sets the stored day back to today.
     */
    private static void tickDay4Circle(ServerPlayer player, CompoundTag data) {
        long currentDay = currentOverworldDay(player);
        long nextCircleDay = nextDay4TvCircleDay(data, currentDay);

        if (player.m_9236_().m_46472_() != Level.f_46428_
                || currentDay < nextCircleDay) {
            return;
        }

        if (!isEligibleForGlobalEvent(player)) {
            return;
        }

        scheduleNextDay4TvCircle(data, currentDay);
        startDay4TvCircle(player, true);
    }

    /**
     * Builds the day-4 scene in the distorted level after stopping every other scene. It lays a
     * wider floor, puts a ring of active TVs around spawn, releases a smiler and a Wraith from
     * opposite TVs, and places an exit door south with an 1800-tick failsafe. Manual calls skip
     * the day rescheduling.
     */
    private static void startDay4TvCircle(ServerPlayer player, boolean natural) {
        UUID playerId = player.m_20148_();
        if (DAY4_CIRCLE_SCENES.containsKey(playerId)) {
            return;
        }

        ServerLevel level = player.f_8924_.m_129880_(ModDimensions.DISTORTED_FLAT);
        if (level == null) {
            if (natural) {
                data(player).m_128356_(NEXT_DAY4_TV_CIRCLE_DAY, currentOverworldDay(player));
            }
            player.m_213846_(Component.m_237113_("DECAYED SMILERS: missing distorted_flat dimension data."));
            return;
        }

        stopEvents(player);
        CompoundTag data = data(player);
        captureEventOrigin(player, data);
        prepareDistortedLevel(level);
        level.m_46469_().m_46170_(GameRules.f_46134_).m_46246_(false, player.f_8924_);

        BlockPos spawn = new BlockPos(0, 1, 0);
        BlockPos exitPos = spawn.m_5484_(Direction.SOUTH, DecayedSmilersConfig.DAY4_ESCAPE_EXIT_DISTANCE_BLOCKS);
        level.m_7726_().m_8387_(TicketType.f_9448_, new ChunkPos(exitPos), 3, player.m_19879_());
        clearDistortedEventBlocks(level, spawn, 178);
        ensureSurfacePath(level, spawn, exitPos, 9);
        placeTorchPath(level, spawn, exitPos);

        // Ring of TVs around the spawn point, all facing inwards.
        List<BlockPos> tvs = new ArrayList<>();
        // Places 40 TVs on a radius-16 ring, one every 9 degrees. For example, i = 10 gives angle
        // pi/2 and the block (0, 1, 16). i % 2 alternates face variants 0 and 1, and every TV
        // faces the spawn.
        int radius = 16;
        for (int i = 0; i < 40; i++) {
            double angle = Math.PI * 2.0 * i / 40.0;
            int x = Mth.m_14107_(Math.cos(angle) * radius);
            int z = Mth.m_14107_(Math.sin(angle) * radius);
            BlockPos tvPos = new BlockPos(x, 1, z);
            Direction facing = horizontalDirectionToward(tvPos, spawn);
            placeTv(level, tvPos, facing, playerId, false, i % 2);
            if (level.m_7702_(tvPos) instanceof DecayTvBlockEntity tv) {
                tv.startScene(playerId, false, i % 2);
                tv.setSmileProgress(1.0F);
            }
            tvs.add(tvPos);
        }

        player.m_264318_(level, 0.5, 1.01, 0.5, EnumSet.noneOf(RelativeMovement.class), 0.0F, 0.0F);
        // The smiler comes from TV 0 at (16, 1, 0) and the Wraith from TV 20, on the opposite
        // side. Either may be null, and the scene still runs without it.
        DecayedSmilerEntity smiler = spawnSmilerFromTvPosition(player, level, tvs.get(0), horizontalDirectionToward(tvs.get(0), spawn));
        WraithEntity wraith = spawnWraithFromTv(player, level, tvs.get(20), horizontalDirectionToward(tvs.get(20), spawn), DecayedSmilersConfig.DAY4_TV_CIRCLE_DURATION_TICKS);
        UUID smilerId = smiler == null ? null : smiler.m_20148_();
        UUID wraithId = wraith == null ? null : wraith.m_20148_();
        placeExitDoor(player, level, exitPos, Direction.SOUTH, ExitKind.DAY4_CIRCLE, 90 * 20);
        level.m_5594_(null, spawn, ModSounds.TV_TURNED_ON.get(), SoundSource.BLOCKS, 2.0F, 0.75F);
        level.m_5594_(null, spawn, ModSounds.SMILEY_TV_CHASE.get(), SoundSource.HOSTILE, 1.5F, 1.0F);
        if (wraith != null) {
            NetworkHandler.sendTo(player, new ClientboundLoopingSoundPacket(
                    true,
                    "wraith_chase",
                    ModSounds.WRAITH_CHASE.getId(),
                    SoundSource.HOSTILE,
                    wraith.m_20185_(),
                    wraith.m_20186_(),
                    wraith.m_20189_()
            ));
        }
        DAY4_CIRCLE_SCENES.put(playerId, new ActiveDay4CircleScene(tvs, smilerId, wraithId));
        sendSceneLock(player, true, false, true, true, spawn);
    }

    /**
     * Unlocks the player after 53 ticks, stops both entities at the configured duration, and from
     * TV_REMOVE_AFTER_ACTIVATION_TICKS on removes any ring TV still standing. The entry stays
     * until the exit door, or its failsafe, runs finishExitDoor.
     */
    private static void tickDay4CircleScene(ServerPlayer player) {
        ActiveDay4CircleScene scene = DAY4_CIRCLE_SCENES.get(player.m_20148_());
        if (scene == null) {
            return;
        }

        prepareDistortedLevel(player.m_284548_());
        scene.ticks++;
        if (scene.ticks == 53) {
            sendSceneLock(player, false, false, false, false, player.m_20183_());
        }
        if (!scene.chaseStopped && scene.ticks >= DecayedSmilersConfig.DAY4_TV_CIRCLE_DURATION_TICKS) {
            scene.chaseStopped = true;
            if (scene.smilerId != null) {
                findEntity(player, scene.smilerId, DecayedSmilerEntity.class).ifPresent(Entity::m_146870_);
            }
            if (scene.wraithId != null) {
                findEntity(player, scene.wraithId, WraithEntity.class).ifPresent(Entity::m_146870_);
            }
            NetworkHandler.sendTo(player, new ClientboundLoopingSoundPacket(
                    false,
                    "wraith_chase",
                    ModSounds.WRAITH_CHASE.getId(),
                    SoundSource.HOSTILE,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_()
            ));
        }
        if (scene.ticks >= DecayedSmilersConfig.TV_REMOVE_AFTER_ACTIVATION_TICKS) {
            for (BlockPos tvPos : scene.tvPositions) {
                if (player.m_284548_().m_8055_(tvPos).m_60713_(ModBlocks.DECAY_TV.get())) {
                    player.m_284548_().m_7471_(tvPos, false);
                }
            }
        }
    }

    /**
     * Checks every level for TV blocks at the ring positions, because the player may already have
     * left the distorted level when cleanup runs.
     */
    private static void cleanupDay4Circle(ServerPlayer player, ActiveDay4CircleScene scene) {
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            for (BlockPos tvPos : scene.tvPositions) {
                if (level.m_8055_(tvPos).m_60713_(ModBlocks.DECAY_TV.get())) {
                    level.m_7471_(tvPos, false);
                }
            }
        }
        if (scene.smilerId != null) {
            findEntity(player, scene.smilerId, DecayedSmilerEntity.class).ifPresent(Entity::m_146870_);
        }
        if (scene.wraithId != null) {
            findEntity(player, scene.wraithId, WraithEntity.class).ifPresent(Entity::m_146870_);
        }
        NetworkHandler.sendTo(player, new ClientboundLoopingSoundPacket(
                false,
                "wraith_chase",
                ModSounds.WRAITH_CHASE.getId(),
                SoundSource.HOSTILE,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_()
        ));
        sendSceneLock(player, false, false, false, false, player.m_20183_());
    }

    /**
     * Picks uniformly among the kinds unlocked on the current overworld day. The pool follows
     * declaration order, so it only grows as days pass.
     */
    private static void triggerRandomExtraEvent(ServerPlayer player) {
        List<ExtraEventKind> pool = ExtraEventKind.naturalPool(currentOverworldDay(player));
        if (pool.isEmpty()) {
            return;
        }

        ExtraEventKind kind = pool.get(player.m_217043_().m_188503_(pool.size()));
        triggerExtraEvent(player, kind);
    }

    /**
     * FALSE_EXIT goes to its own method and map first, so it skips the busy checks below. Every
     * other kind needs no running event and a non-distorted level. It then sets up props, sounds
     * or effects and registers one ActiveExtraEvent, which tickExtraEvent counts down.
     */
    private static void triggerExtraEvent(ServerPlayer player, ExtraEventKind kind) {
        if (kind == ExtraEventKind.FALSE_EXIT) {
            triggerFalseExit(player);
            return;
        }

        if (EXTRA_EVENTS.containsKey(player.m_20148_()) || hasAnyActiveEvent(player) || ModDimensions.isDistorted(player.m_9236_())) {
            return;
        }

        ServerLevel level = player.m_284548_();
        // Starts with the short default length; some kinds override ticks below.
        ActiveExtraEvent event = new ActiveExtraEvent(kind, DecayedSmilersConfig.SHORT_EVENT_TICKS);
        Direction direction = player.m_6350_();

        switch (kind) {
            // TV kinds place a TV three blocks ahead. RED_STATIC uses face variant 1, and
            // TV_MEMORY_REPLAY starts with no smile and its own duration, so tickExtraEvent can
            // grow the smile.
            case TV_STATIC_CALL, TV_MEMORY_REPLAY, RED_STATIC, NEARBY_BROADCAST, SIGNAL_LURE -> {
                BlockPos tvPos = findPlacement(level, player.m_20183_().m_5484_(direction, 3));
                placeTv(level, tvPos, direction.m_122424_(), player.m_20148_(), false, kind == ExtraEventKind.RED_STATIC ? 1 : 0);
                if (level.m_7702_(tvPos) instanceof DecayTvBlockEntity tv) {
                    tv.startScene(player.m_20148_(), false, kind == ExtraEventKind.RED_STATIC ? 1 : 0);
                    tv.setSmileProgress(kind == ExtraEventKind.TV_MEMORY_REPLAY ? 0.0F : 1.0F);
                }
                level.m_5594_(null, tvPos, ModSounds.TV_TURNED_ON.get(), SoundSource.BLOCKS, 1.1F, 0.65F + player.m_217043_().m_188501_() * 0.2F);
                event.tvPos = tvPos;
                event.faceVariant = kind == ExtraEventKind.RED_STATIC ? 1 : 0;
                event.ticks = kind == ExtraEventKind.TV_MEMORY_REPLAY ? DecayedSmilersConfig.TV_MEMORY_REPLAY_TICKS : DecayedSmilersConfig.SHORT_EVENT_TICKS;
            }
            case WRAITH_MIRROR, DOUBLE_TAKE, DISTANT_CHASE, WHISPER_SIGNAL -> {
                // Wraith kinds spawn an observing Wraith behind the player, 18 blocks away for
                // DISTANT_CHASE and 9 otherwise. A failed spawn leaves entityId null.
                WraithEntity wraith = spawnWatchingWraith(player, kind == ExtraEventKind.DISTANT_CHASE ? 18 : 9);
                if (wraith != null) {
                    event.entityId = wraith.m_20148_();
                    level.m_5594_(null, wraith.m_20183_(), ModSounds.WRAITH_APPEAR.get(), SoundSource.HOSTILE, 1.2F, 0.8F);
                }
            }
            // A 2-wide, 3-high door stands six blocks ahead, with a still smiler one block toward
            // the player. The door blocks are recorded for cleanup.
            case SMILER_DOOR_PEEK, WHITE_DOOR_BLINK -> {
                BlockPos door = findPlacement(level, player.m_20183_().m_5484_(direction, 6));
                event.blocks.addAll(placeTemporaryDoor(level, door, direction.m_122424_(), 2, 3));
                DecayedSmilerEntity smiler = spawnStillSmiler(player, door.m_121945_(direction.m_122424_()), DecayedSmilersConfig.STILLNESS_EVENT_TICKS);
                if (smiler != null) {
                    event.entityId = smiler.m_20148_();
                }
                event.ticks = DecayedSmilersConfig.STILLNESS_EVENT_TICKS;
            }
            case SMILER_STILLNESS -> {
                DecayedSmilerEntity smiler = spawnStillSmiler(player, findPlacement(level, player.m_20183_().m_5484_(direction, 9)), DecayedSmilersConfig.STILLNESS_EVENT_TICKS);
                if (smiler != null) {
                    event.entityId = smiler.m_20148_();
                }
                event.ticks = DecayedSmilersConfig.STILLNESS_EVENT_TICKS;
            }
            case WRAITH_BREATHING -> {
                // Applies an effect for 6 * 20 = 120 ticks at amplifier 5 and locks look and
                // movement toward a point 8 blocks ahead. cleanupExtraEvent sends the unlock once
                // WRAITH_BREATHING_LOCK_TICKS run out.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 6 * 20, 5, false, false, true));
                sendSceneLock(player, true, false, true, true, player.m_20183_().m_5484_(direction, 8));
                level.m_5594_(null, player.m_20183_(), ModSounds.WRAITH_LIVING.get(), SoundSource.HOSTILE, 1.5F, 0.75F);
                event.ticks = DecayedSmilersConfig.WRAITH_BREATHING_LOCK_TICKS;
            }
            case WRONG_FOOTSTEPS, BREATH_BEHIND, RADIO_KNOCK -> {
                // Sound kinds only set soundCooldown to 1, so their first sound plays on the first
                // tick of tickExtraEvent.
                event.soundCooldown = 1;
            }
            case DEAD_CHANNEL, BLACK_FRAME, LIGHT_DRAIN, SMILER_HUNT_MARK -> {
                // Applies an 8 * 20 = 160-tick effect and one noise. SMILER_HUNT_MARK also starts
                // a 3 * 20 * 60 = 3600-tick mark that keeps running after this event ends.
                player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 8 * 20, 0, false, false, true));
                playRandomNoise(player);
                if (kind == ExtraEventKind.SMILER_HUNT_MARK) {
                    data(player).m_128405_(HUNT_MARK_TICKS, 3 * 20 * 60);
                }
            }
            case VANISHING_TORCH -> {
                // Places a single block five blocks ahead and records it, so cleanup removes it
                // when the event ends.
                BlockPos torch = findPlacement(level, player.m_20183_().m_5484_(direction, 5));
                level.m_7731_(torch, Blocks.f_50081_.m_49966_(), 3);
                event.blocks.add(torch);
            }
            default -> playRandomNoise(player);
        }

        EXTRA_EVENTS.put(player.m_20148_(), event);
    }

    /**
     * Advances one extra event by a tick. It updates the TV smile, keeps a tracked entity still
     * and facing the player, and plays the repeating behind-the-player sounds. When ticks run out
     * it cleans up and removes the entry.
     */
    private static void tickExtraEvent(ServerPlayer player) {
        ActiveExtraEvent event = EXTRA_EVENTS.get(player.m_20148_());
        if (event == null) {
            return;
        }

        event.ticks--;
        if (event.tvPos != null && player.m_284548_().m_7702_(event.tvPos) instanceof DecayTvBlockEntity tv) {
            if (event.kind == ExtraEventKind.TV_MEMORY_REPLAY) {
                // Memory replay grows the smile as time runs out: progress = 1 - ticks /
                // TV_MEMORY_REPLAY_TICKS, so 200 of 400 ticks left gives 0.5. Math.max keeps a
                // zero setting from dividing by zero.
                float progress = 1.0F - ((float) event.ticks / Math.max(1, DecayedSmilersConfig.TV_MEMORY_REPLAY_TICKS));
                tv.setSmileProgress(progress);
                if (event.ticks % 5 == 0) {
                    NetworkHandler.sendTo(player, new ClientboundTvSmilePacket(event.tvPos, progress, event.faceVariant));
                }
            } else if (event.ticks == 4 * 20) {
                tv.setSmileProgress(1.0F);
                NetworkHandler.sendTo(player, new ClientboundTvSmilePacket(event.tvPos, 1.0F, event.faceVariant));
            }
        }
        // entityId may belong to a Wraith or to a smiler, so both lookups are tried, and only the
        // matching type acts.
        if (event.entityId != null) {
            findEntity(player, event.entityId, WraithEntity.class).ifPresent(wraith -> {
                wraith.m_21563_().m_24960_(player, 360.0F, 360.0F);
                wraith.m_21391_(player, 360.0F, 360.0F);
            });
            findEntity(player, event.entityId, DecayedSmilerEntity.class).ifPresent(smiler -> {
                smiler.m_20256_(Vec3.f_82478_);
                smiler.m_21573_().m_26573_();
                smiler.m_21563_().m_24960_(player, 360.0F, 360.0F);
            });
        }
        if (event.soundCooldown > 0) {
            event.soundCooldown--;
        }
        // Footsteps use the smiler walk sound, while breath and knock use the Wraith sound. After
        // each play the cooldown is set to 18, so the sound repeats every 18 ticks.
        if (event.soundCooldown == 0 && (event.kind == ExtraEventKind.WRONG_FOOTSTEPS || event.kind == ExtraEventKind.BREATH_BEHIND || event.kind == ExtraEventKind.RADIO_KNOCK)) {
            playBehindPlayerSound(player, event.kind == ExtraEventKind.WRONG_FOOTSTEPS
                    ? ModSounds.SMILER_WALK.get()
                    : ModSounds.WRAITH_LIVING.get());
            event.soundCooldown = 18;
        }
        if (event.ticks <= 0) {
            cleanupExtraEvent(player, event);
            EXTRA_EVENTS.remove(player.m_20148_());
        }
    }

    /**
     * Removes only blocks that still are the placed kind, so a block the player replaced stays. It
     * works in the player's current level.
     */
    private static void cleanupExtraEvent(ServerPlayer player, ActiveExtraEvent event) {
        if (event.tvPos != null && player.m_284548_().m_8055_(event.tvPos).m_60713_(ModBlocks.DECAY_TV.get())) {
            player.m_284548_().m_7471_(event.tvPos, false);
        }
        for (BlockPos pos : event.blocks) {
            if (player.m_284548_().m_8055_(pos).m_60713_(ModBlocks.WHITE_EXIT_DOOR.get()) || player.m_284548_().m_8055_(pos).m_60713_(Blocks.f_50081_)) {
                player.m_284548_().m_7471_(pos, false);
            }
        }
        if (event.entityId != null) {
            findEntity(player, event.entityId, WraithEntity.class).ifPresent(Entity::m_146870_);
            findEntity(player, event.entityId, DecayedSmilerEntity.class).ifPresent(Entity::m_146870_);
        }
        if (event.kind == ExtraEventKind.WRAITH_BREATHING) {
            sendSceneLock(player, false, false, false, false, player.m_20183_());
        }
    }

    /**
     * Counts the hunt mark down. Every 100 ticks a random noise plays, and every 300 ticks a
     * stillness smiler is tried when no event runs. Both checks use the value after decrementing,
     * so from 3600 the first noise comes at 3500 and the last at 0.
     */
    private static void tickHuntMark(ServerPlayer player, CompoundTag data) {
        int ticks = data.m_128451_(HUNT_MARK_TICKS);
        if (ticks <= 0) {
            return;
        }

        ticks--;
        data.m_128405_(HUNT_MARK_TICKS, ticks);
        if (ticks % (5 * 20) == 0) {
            playRandomNoise(player);
        }
        if (ticks % (15 * 20) == 0 && !hasAnyActiveEvent(player)) {
            triggerExtraEvent(player, ExtraEventKind.SMILER_STILLNESS);
        }
    }

    /**
     * Same placement as spawnSmilerFromTv, but for any TV position and front, and without touching
     * a scene. It returns null when creation fails.
     */
    private static DecayedSmilerEntity spawnSmilerFromTvPosition(ServerPlayer player, ServerLevel level, BlockPos tvPos, Direction front) {
        Vec3 spawn = Vec3.m_82512_(tvPos).m_82520_(front.m_122429_() * 1.35, -0.45, front.m_122431_() * 1.35);
        DecayedSmilerEntity smiler = ModEntities.DECAYED_SMILER.get().m_20615_(level);
        if (smiler != null) {
            smiler.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, yawFor(front), 0.0F);
            smiler.startFromTv(player.m_20148_());
            level.m_7967_(smiler);
        }
        return smiler;
    }

    /**
     * Like the smiler spawn, but 1.2 blocks out and 0.35 lower. The chase time is passed to the
     * Wraith, which starts from the TV.
     */
    private static WraithEntity spawnWraithFromTv(ServerPlayer player, ServerLevel level, BlockPos tvPos, Direction front, int durationTicks) {
        Vec3 spawn = Vec3.m_82512_(tvPos).m_82520_(front.m_122429_() * 1.2, -0.35, front.m_122431_() * 1.2);
        WraithEntity wraith = ModEntities.WRAITH.get().m_20615_(level);
        if (wraith != null) {
            wraith.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, yawFor(front), 0.0F);
            wraith.startFromTv(player.m_20148_(), durationTicks);
            level.m_7967_(wraith);
        }
        return wraith;
    }

    /**
     * Places the Wraith the given distance behind the player on the surface chosen by
     * findPlacement, turned toward the player in observation mode.
     */
    private static WraithEntity spawnWatchingWraith(ServerPlayer player, int distance) {
        ServerLevel level = player.m_284548_();
        Direction back = player.m_6350_().m_122424_();
        BlockPos pos = findPlacement(level, player.m_20183_().m_5484_(back, distance));
        WraithEntity wraith = ModEntities.WRAITH.get().m_20615_(level);
        if (wraith != null) {
            wraith.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yawToward(pos.m_252807_(), player.m_20182_()), 0.0F);
            wraith.startObservation(player.m_20148_());
            level.m_7967_(wraith);
        }
        return wraith;
    }

    /**
     * Spawns a smiler at the block center, turned toward the player, and plays its sound. It is
     * not registered in any map, so callers must keep the UUID to clean it up.
     */
    private static DecayedSmilerEntity spawnStillSmiler(ServerPlayer player, BlockPos pos, int ticks) {
        ServerLevel level = player.m_284548_();
        DecayedSmilerEntity smiler = ModEntities.DECAYED_SMILER.get().m_20615_(level);
        if (smiler != null) {
            smiler.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yawToward(pos.m_252807_(), player.m_20182_()), 0.0F);
            smiler.m_21557_(true);
            smiler.m_20331_(true);
            smiler.m_21530_();
            level.m_7967_(smiler);
            level.m_5594_(null, smiler.m_20183_(), ModSounds.SMILER_LIVING.get(), SoundSource.HOSTILE, 1.25F, 0.8F);
        }
        return smiler;
    }

    /**
     * Fills a width-by-height wall of exit-door blocks across the facing axis, centered on base.
     * Width 2 gives offsets -1 and 0, so an even wall leans to the negative side. Returns every
     * placed position for later removal.
     */
    private static List<BlockPos> placeTemporaryDoor(ServerLevel level, BlockPos base, Direction facing, int width, int height) {
        List<BlockPos> blocks = new ArrayList<>();
        // A door facing along X spans north to south; any other facing spans east to west.
        Direction widthDirection = facing.m_122434_() == Direction.Axis.X ? Direction.SOUTH : Direction.EAST;
        int minOffset = -(width / 2);
        for (int widthOffset = minOffset; widthOffset < minOffset + width; widthOffset++) {
            BlockPos columnBase = base.m_5484_(widthDirection, widthOffset);
            for (int y = 0; y < height; y++) {
                BlockPos pos = columnBase.m_6630_(y);
                level.m_7731_(pos, ModBlocks.WHITE_EXIT_DOOR.get().m_49966_(), 3);
                blocks.add(pos);
            }
        }
        return blocks;
    }

    /**
     * Plays the sound at a point 3 blocks against the direction built from the player's yaw, at
     * the player's y, with pitch from 0.75 to 0.95.
     */
    private static void playBehindPlayerSound(ServerPlayer player, SoundEvent sound) {
        Vec3 back = Vec3.m_82498_(0.0F, player.m_146908_()).m_82490_(-3.0);
        player.m_284548_().m_6263_(null, player.m_20185_() + back.f_82479_, player.m_20186_(), player.m_20189_() + back.f_82481_,
                sound, SoundSource.HOSTILE, 1.15F, 0.75F + player.m_217043_().m_188501_() * 0.2F);
    }

    /**
     * Builds a full-size exit door 12 blocks ahead in the player's current level. It is tracked in
     * FALSE_EXITS, not EXIT_DOORS, so using it triggers the trap; left alone, it disappears after
     * FALSE_EXIT_TICKS. It does not check for other active events or the dimension.
     */
    private static void triggerFalseExit(ServerPlayer player) {
        if (FALSE_EXITS.containsKey(player.m_20148_())) {
            return;
        }

        ServerLevel level = player.m_284548_();
        Direction direction = player.m_6350_();
        BlockPos pos = findPlacement(level, player.m_20183_().m_5484_(direction, 12));
        Direction facing = direction.m_122424_();
        Direction widthDirection = facing.m_122434_() == Direction.Axis.X ? Direction.SOUTH : Direction.EAST;
        int size = DecayedSmilersConfig.EXIT_PORTAL_SIZE_BLOCKS;
        int minOffset = -(size / 2);
        int maxOffset = minOffset + size - 1;
        BlockState state = ModBlocks.WHITE_EXIT_DOOR.get().m_49966_();
        for (int width = minOffset; width <= maxOffset; width++) {
            BlockPos columnBase = pos.m_5484_(widthDirection, width);
            for (int height = 0; height < size; height++) {
                level.m_7731_(columnBase.m_6630_(height), state, 3);
            }
        }
        FALSE_EXITS.put(player.m_20148_(), new ActiveFalseExit(pos, level.m_46472_(), widthDirection, minOffset, maxOffset, size, DecayedSmilersConfig.FALSE_EXIT_TICKS));
        level.m_5594_(null, pos, ModSounds.WRAITH_APPEAR.get(), SoundSource.HOSTILE, 1.2F, 0.65F);
    }

    private static void tickFalseExit(ServerPlayer player) {
        ActiveFalseExit exit = FALSE_EXITS.get(player.m_20148_());
        if (exit == null) {
            return;
        }

        exit.ticks--;
        if (exit.ticks <= 0) {
            removeFalseExit(player, exit);
            FALSE_EXITS.remove(player.m_20148_());
        }
    }

    /**
     * Removes the false door, then moves the player 20 blocks behind the way they face, keeping
     * their look, and plays the come-here sound there.
     */
    private static void triggerFalseExitTrap(ServerPlayer player, ActiveFalseExit exit) {
        removeFalseExit(player, exit);
        FALSE_EXITS.remove(player.m_20148_());
        Direction back = player.m_6350_().m_122424_();
        BlockPos target = findPlacement(player.m_284548_(), player.m_20183_().m_5484_(back, 20));
        player.m_264318_(player.m_284548_(), target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, EnumSet.noneOf(RelativeMovement.class), player.m_146908_(), player.m_146909_());
        player.m_284548_().m_5594_(null, target, ModSounds.WRAITH_COMEHERE.get(), SoundSource.HOSTILE, 1.45F, 0.8F);
    }

    /**
     * Removes the frame's door blocks in the dimension it was built in, even if the player has
     * moved elsewhere, leaving any block that has since changed.
     */
    private static void removeFalseExit(ServerPlayer player, ActiveFalseExit exit) {
        ServerLevel level = player.f_8924_.m_129880_(exit.dimension);
        if (level == null) {
            return;
        }

        for (int width = exit.minOffset; width <= exit.maxOffset; width++) {
            BlockPos columnBase = exit.pos.m_5484_(exit.widthDirection, width);
            for (int height = 0; height < exit.height; height++) {
                BlockPos pos = columnBase.m_6630_(height);
                if (level.m_8055_(pos).m_60713_(ModBlocks.WHITE_EXIT_DOOR.get())) {
                    level.m_7471_(pos, false);
                }
            }
        }
    }

    /**
     * Picks a sound uniformly from RANDOM_NOISES and plays it up to 4 blocks away horizontally and
     * from -1 to 2 blocks vertically, with pitch from 0.85 to 1.15.
     */
    private static void playRandomNoise(ServerPlayer player) {
        RandomSource random = player.m_217043_();
        RegistryObject<SoundEvent> sound =
                ModSounds.RANDOM_NOISES.get(random.m_188503_(ModSounds.RANDOM_NOISES.size()));
        double x = player.m_20185_() + Mth.m_216263_(random, -4.0, 4.0);
        double y = player.m_20186_() + Mth.m_216263_(random, -1.0, 2.0);
        double z = player.m_20189_() + Mth.m_216263_(random, -4.0, 4.0);
        player.m_284548_().m_6263_(null, x, y, z, sound.get(), SoundSource.HOSTILE, 1.35F, 0.85F + random.m_188501_() * 0.3F);
    }

    /**
     * Starts or stops the client's distorted ambient loop when the dimension changes, using
     * AMBIENT_ACTIVE so that only transitions send packets.
     */
    private static void updateDimensionAmbient(ServerPlayer player) {
        CompoundTag data = data(player);
        boolean shouldPlay = ModDimensions.isDistorted(player.m_9236_());
        boolean active = data.m_128471_(AMBIENT_ACTIVE);

        if (shouldPlay && !active) {
            data.m_128379_(AMBIENT_ACTIVE, true);
            NetworkHandler.sendTo(player, new ClientboundLoopingSoundPacket(
                    true,
                    "distorted_ambient",
                    ModSounds.DISTORTED_DIMENSION_AMBIENT.getId(),
                    SoundSource.AMBIENT,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_()
            ));
        } else if (!shouldPlay && active) {
            data.m_128379_(AMBIENT_ACTIVE, false);
            NetworkHandler.sendTo(player, new ClientboundLoopingSoundPacket(
                    false,
                    "distorted_ambient",
                    ModSounds.DISTORTED_DIMENSION_AMBIENT.getId(),
                    SoundSource.AMBIENT,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_()
            ));
        }
    }

    // Every second random Wraith event schedules the escape scene instead of a normal chase.
    private static void recordRandomWraithEvent(ServerPlayer player, boolean scheduleNormalChase, int specialEscapeDelay) {
        // Does nothing before the intro or in the distorted dimension. When the incremented count
        // reaches the threshold, the counter resets, any pending chase is cancelled and the escape
        // is set specialEscapeDelay ticks ahead. Otherwise the count is stored and, when asked, a
        // chase is scheduled.
        CompoundTag data = data(player);
        if (!data.m_128471_(INTRO_DONE) || ModDimensions.isDistorted(player.m_9236_())) {
            return;
        }

        int completed = data.m_128451_(WRAITH_RANDOM_EVENTS) + 1;
        if (completed >= DecayedSmilersConfig.WRAITH_RANDOM_EVENTS_BEFORE_ESCAPE) {
            data.m_128405_(WRAITH_RANDOM_EVENTS, 0);
            data.m_128405_(PENDING_WRAITH_CHASE, -1);
            data.m_128405_(PENDING_WRAITH_ESCAPE, specialEscapeDelay);
        } else {
            data.m_128405_(WRAITH_RANDOM_EVENTS, completed);
            if (scheduleNormalChase) {
                data.m_128405_(PENDING_WRAITH_CHASE, DecayedSmilersConfig.WRAITH_CHASE_DELAY_TICKS);
            }
        }
    }

    /**
     * Acts only on a distorted level. It writes the fixed values 18000 and (0, 0, false, false)
     * into that level on every call, so they stay pinned while a scene runs.
     */
    private static void prepareDistortedLevel(ServerLevel level) {
        if (ModDimensions.isDistorted(level)) {
            level.m_8615_(18000L);
            level.m_8606_(0, 0, false, false);
        }
    }

    /**
     * Scans a box from origin, 24 blocks to each side in x, from 24 behind to forwardDistance
     * ahead in z, and from origin height to door height plus 2. Only door and TV blocks are
     * removed. With 282 ahead this covers 49 by 307 columns.
     */
    private static void clearDistortedEventBlocks(ServerLevel level, BlockPos origin, int forwardDistance) {
        if (!ModDimensions.isDistorted(level)) {
            return;
        }

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int halfWidth = 24;
        int minY = origin.m_123342_();
        int maxY = origin.m_123342_() + DecayedSmilersConfig.EXIT_PORTAL_SIZE_BLOCKS + 2;
        for (int x = origin.m_123341_() - halfWidth; x <= origin.m_123341_() + halfWidth; x++) {
            for (int z = origin.m_123343_() - halfWidth; z <= origin.m_123343_() + forwardDistance; z++) {
                for (int y = minY; y <= maxY; y++) {
                    cursor.m_122178_(x, y, z);
                    BlockState state = level.m_8055_(cursor);
                    if (state.m_60713_(ModBlocks.WHITE_EXIT_DOOR.get()) || state.m_60713_(ModBlocks.DECAY_TV.get())) {
                        level.m_7471_(cursor, false);
                    }
                }
            }
        }
    }

    /**
     * Lays the floor strip first, then puts a marker block at y 1 every 8 steps starting at step
     * 6, only where the current state passes its empty check. A 40-step path gets marks at steps
     * 6, 14, 22, 30 and 38.
     */
    private static void placeTorchPath(ServerLevel level, BlockPos from, BlockPos to) {
        ensureSurfacePath(level, from, to, 4);
        int dx = to.m_123341_() - from.m_123341_();
        int dz = to.m_123343_() - from.m_123343_();
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        if (steps <= 1) {
            return;
        }

        for (int i = 6; i < steps; i += 8) {
            // Both axes use the same step fraction, so diagonal paths are marked along the
            // straight line as well.
            int x = from.m_123341_() + Mth.m_14143_(dx * ((float) i / steps));
            int z = from.m_123343_() + Mth.m_14143_(dz * ((float) i / steps));
            BlockPos torch = new BlockPos(x, 1, z);
            if (level.m_8055_(torch).m_60795_()) {
                level.m_7731_(torch, Blocks.f_50081_.m_49966_(), 3);
            }
        }
    }

    /**
     * Works only in the distorted level. It fills a square of side 2 * halfWidth + 1 at y 0 around
     * each of the steps + 1 points on the line, skipping blocks that already match. A zero-length
     * path counts as one step, so the start square is still filled.
     */
    private static void ensureSurfacePath(ServerLevel level, BlockPos from, BlockPos to, int halfWidth) {
        if (!ModDimensions.isDistorted(level)) {
            return;
        }

        int dx = to.m_123341_() - from.m_123341_();
        int dz = to.m_123343_() - from.m_123343_();
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        if (steps <= 0) {
            steps = 1;
        }

        for (int i = 0; i <= steps; i++) {
            float progress = (float) i / steps;
            int centerX = from.m_123341_() + Mth.m_14143_(dx * progress);
            int centerZ = from.m_123343_() + Mth.m_14143_(dz * progress);
            for (int x = centerX - halfWidth; x <= centerX + halfWidth; x++) {
                for (int z = centerZ - halfWidth; z <= centerZ + halfWidth; z++) {
                    BlockPos floor = new BlockPos(x, 0, z);
                    if (!level.m_8055_(floor).m_60713_(Blocks.f_50752_)) {
                        level.m_7731_(floor, Blocks.f_50752_.m_49966_(), 3);
                    }
                }
            }
        }
    }

    /**
     * Builds a size-by-size door centered on pos across the facing axis, with a floor block under
     * each column, and stores it as the player's exit door. minOffset = -(size / 2), so size 4
     * spans offsets -2 to 1 and size 5 spans -2 to 2.
     */
    private static void placeExitDoor(ServerPlayer player, ServerLevel level, BlockPos pos, Direction facing, ExitKind kind, int autoReturnTicks) {
        Direction widthDirection = facing.m_122434_() == Direction.Axis.X ? Direction.SOUTH : Direction.EAST;
        int size = DecayedSmilersConfig.EXIT_PORTAL_SIZE_BLOCKS;
        int minOffset = -(size / 2);
        int maxOffset = minOffset + size - 1;
        BlockState doorState = ModBlocks.WHITE_EXIT_DOOR.get().m_49966_();

        for (int width = minOffset; width <= maxOffset; width++) {
            BlockPos columnBase = pos.m_5484_(widthDirection, width);
            level.m_7731_(columnBase.m_7495_(), Blocks.f_50752_.m_49966_(), 3);
            for (int height = 0; height < size; height++) {
                level.m_7731_(columnBase.m_6630_(height), doorState, 3);
            }
        }

        EXIT_DOORS.put(player.m_20148_(), new ActiveExitDoor(pos, level.m_46472_(), kind, widthDirection, minOffset, maxOffset, size, autoReturnTicks));
    }

    /**
     * Ends a distorted scene through its door. It removes the entry and the door blocks, cleans up
     * according to the door kind, then returns the player to their origin. It runs when the door
     * is used or reached and when the failsafe runs out.
     */
    private static void finishExitDoor(ServerPlayer player, ActiveExitDoor exit) {
        UUID playerId = player.m_20148_();
        EXIT_DOORS.remove(playerId);
        ServerLevel doorLevel = player.f_8924_.m_129880_(exit.dimension);
        if (doorLevel != null) {
            removeExitDoor(doorLevel, exit);
        }

        CompoundTag data = data(player);
        // Using the intro door counts as finishing the intro. Every owned smiler within 160 of the
        // player's box is removed in every level.
        if (exit.kind == ExitKind.SMILER_INTRO) {
            ActiveTvScene scene = TV_SCENES.remove(playerId);
            if (scene != null) {
                sendSceneLock(player, false, false, false, false, scene.tvPos);
            }
            data.m_128379_(INTRO_DONE, true);
            data.m_128379_(INTRO_STARTED, true);
            resetTimers(player);

            for (ServerLevel level : player.f_8924_.m_129785_()) {
                for (DecayedSmilerEntity smiler : level.m_45976_(DecayedSmilerEntity.class, player.m_20191_().m_82400_(160.0))) {
                    if (smiler.getOwnerId().map(playerId::equals).orElse(false)) {
                        smiler.m_146870_();
                    }
                }
            }
        } else if (exit.kind == ExitKind.WRAITH_ESCAPE) {
            // Resets the Wraith cycle: both tracked Wraiths go, the counters restart, and the next
            // global Wraith event is pushed a full interval away.
            ActiveWraithEscape escape = WRAITH_ESCAPE_SCENES.remove(playerId);
            if (escape != null) {
                findEntity(player, escape.entityId, WraithEntity.class).ifPresent(Entity::m_146870_);
            }
            Optional.ofNullable(WRAITH_CHASES.remove(playerId))
                    .flatMap(chase -> findEntity(player, chase.entityId, WraithEntity.class))
                    .ifPresent(Entity::m_146870_);

            data.m_128405_(PENDING_WRAITH_ESCAPE, -1);
            data.m_128405_(WRAITH_RANDOM_EVENTS, 0);
            GlobalTimersData timers = ensureGlobalTimers(player.f_8924_);
            timers.nextWraith = DecayedSmilersConfig.WRAITH_OBSERVE_INTERVAL_TICKS;
            timers.m_77762_();
            NetworkHandler.sendTo(player, new ClientboundLoopingSoundPacket(
                    false,
                    "wraith_chase",
                    ModSounds.WRAITH_CHASE.getId(),
                    SoundSource.HOSTILE,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_()
            ));
        } else if (exit.kind == ExitKind.DAY4_CIRCLE) {
            ActiveDay4CircleScene scene = DAY4_CIRCLE_SCENES.remove(playerId);
            if (scene != null) {
                cleanupDay4Circle(player, scene);
            }
        }

        // All three kinds return the player the same way; the event origin captured at the scene's
        // start is preferred.
        returnToOrigin(player, data);
    }

    private static void removeExitDoor(ServerPlayer player, ActiveExitDoor exit) {
        ServerLevel level = player.f_8924_.m_129880_(exit.dimension);
        if (level != null) {
            removeExitDoor(level, exit);
        }
    }

    /**
     * Removes only positions that still hold an exit-door block, within the recorded frame.
     */
    private static void removeExitDoor(ServerLevel level, ActiveExitDoor exit) {
        for (int width = exit.minOffset; width <= exit.maxOffset; width++) {
            BlockPos columnBase = exit.pos.m_5484_(exit.widthDirection, width);
            for (int height = 0; height < exit.height; height++) {
                BlockPos blockPos = columnBase.m_6630_(height);
                if (level.m_8055_(blockPos).m_60713_(ModBlocks.WHITE_EXIT_DOOR.get())) {
                    level.m_7471_(blockPos, false);
                }
            }
        }
    }

    private static void placeTv(ServerLevel level, BlockPos pos, Direction facing, UUID ownerId, boolean firstScene) {
        placeTv(level, pos, facing, ownerId, firstScene, 0);
    }

    /**
     * Sets the TV block with the given facing. If its block entity appeared, it stores the owner,
     * the first-scene flag and the face variant.
     */
    private static void placeTv(ServerLevel level, BlockPos pos, Direction facing, UUID ownerId, boolean firstScene, int faceVariant) {
        BlockState state = ModBlocks.DECAY_TV.get().m_49966_().m_61124_(DecayTvBlock.FACING, facing);
        level.m_7731_(pos, state, 3);
        if (level.m_7702_(pos) instanceof DecayTvBlockEntity tv) {
            tv.prepare(ownerId, firstScene, faceVariant);
        }
    }

    /**
     * In the distorted level every prop stands at y 1 on the fixed floor. Elsewhere it takes the
     * column's motion-blocking, leaf-ignoring heightmap value, at least one above the level's
     * minimum height, and moves up one block if that position is not empty.
     */
    private static BlockPos findPlacement(ServerLevel level, BlockPos near) {
        if (ModDimensions.isDistorted(level)) {
            return new BlockPos(near.m_123341_(), 1, near.m_123343_());
        }

        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, near.m_123341_(), near.m_123343_());
        BlockPos pos = new BlockPos(near.m_123341_(), Math.max(level.m_141937_() + 1, y), near.m_123343_());
        return level.m_8055_(pos).m_60795_() ? pos : pos.m_7494_();
    }

    /**
     * Tries up to 8 random angles at WRAITH_SPAWN_DISTANCE_BLOCKS and accepts the first surface
     * placement whose distance value from the player's block reaches 400.0. Otherwise it falls
     * back to the same distance straight behind the player.
     */
    private static BlockPos findWraithPosition(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        RandomSource random = player.m_217043_();
        for (int i = 0; i < 8; i++) {
            double angle = random.m_188500_() * Math.PI * 2.0;
            int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * DecayedSmilersConfig.WRAITH_SPAWN_DISTANCE_BLOCKS);
            int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * DecayedSmilersConfig.WRAITH_SPAWN_DISTANCE_BLOCKS);
            BlockPos base = new BlockPos(x, player.m_20183_().m_123342_(), z);
            BlockPos pos = findPlacement(level, base);
            if (pos.m_123331_(player.m_20183_()) >= 400.0) {
                return pos;
            }
        }
        Direction back = player.m_6350_().m_122424_();
        return findPlacement(level, player.m_20183_().m_5484_(back, DecayedSmilersConfig.WRAITH_SPAWN_DISTANCE_BLOCKS));
    }

    /**
     * Computes yaw and pitch from the player's eye to the target, with yaw 0 toward +z, hence the
     * -90. It then resends the player's own position with these angles through the connection,
     * which turns the view.
     */
    private static void forceLookAt(ServerPlayer player, Vec3 target) {
        Vec3 diff = target.m_82546_(player.m_146892_());
        double horizontal = Math.sqrt(diff.f_82479_ * diff.f_82479_ + diff.f_82481_ * diff.f_82481_);
        float yaw = (float) (Math.atan2(diff.f_82481_, diff.f_82479_) * 180.0 / Math.PI) - 90.0F;
        float pitch = (float) -(Math.atan2(diff.f_82480_, horizontal) * 180.0 / Math.PI);
        player.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(), yaw, pitch);
    }

    /**
     * A dot product above 0.965 means the look direction is within about 15 degrees of the line to
     * the Wraith's eyes. A line-of-sight check must also pass.
     */
    private static boolean isLookingAt(ServerPlayer player, WraithEntity wraith) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 toWraith = wraith.m_146892_().m_82546_(player.m_146892_()).m_82541_();
        return look.m_82526_(toWraith) > 0.965 && player.m_142582_(wraith);
    }

    /**
     * Overload that never locks movement.
     */
    private static void sendSceneLock(ServerPlayer player, boolean active, boolean forceForward, boolean lockLook, BlockPos target) {
        sendSceneLock(player, active, forceForward, lockLook, false, target);
    }

    /**
     * The target is sent as the block center raised by 0.5, so (0, 1, 16) becomes (0.5, 2.0,
     * 16.5).
     */
    private static void sendSceneLock(ServerPlayer player, boolean active, boolean forceForward, boolean lockLook, boolean lockMovement, BlockPos target) {
        Vec3 center = Vec3.m_82512_(target).m_82520_(0.0, 0.5, 0.0);
        NetworkHandler.sendTo(player, new ClientboundSceneLockPacket(active, forceForward, lockLook, lockMovement, center.f_82479_, center.f_82480_, center.f_82481_));
    }

    /**
     * Keeps the fallback origin current only in the overworld and only while the player has no
     * event of any kind.
     */
    private static void rememberOverworldOrigin(ServerPlayer player, CompoundTag data) {
        if (player.m_9236_().m_46472_() != Level.f_46428_) {
            return;
        }

        if (hasAnyActiveEvent(player)) {
            return;
        }

        storeOrigin(player, data);
    }

    /**
     * Stores the position in memory and in the tag, marks it active, and also refreshes the
     * fallback origin. Outside the overworld nothing is recorded, so an existing origin stays as
     * it is.
     */
    private static void captureEventOrigin(ServerPlayer player, CompoundTag data) {
        if (player.m_9236_().m_46472_() != Level.f_46428_) {
            return;
        }

        StoredOrigin origin = StoredOrigin.fromPlayer(player);
        EVENT_ORIGINS.put(player.m_20148_(), origin);
        writeOrigin(data, origin, EVENT_ORIGIN_X, EVENT_ORIGIN_Y, EVENT_ORIGIN_Z, EVENT_ORIGIN_YAW, EVENT_ORIGIN_PITCH);
        data.m_128379_(EVENT_ORIGIN_ACTIVE, true);
        storeOrigin(player, data);
    }

    /**
     * Writes the dimension id and the position under the fallback keys, only while the player is
     * in the overworld.
     */
    private static void storeOrigin(ServerPlayer player, CompoundTag data) {
        if (player.m_9236_().m_46472_() != Level.f_46428_) {
            return;
        }

        data.m_128359_(ORIGIN_DIMENSION, player.m_9236_().m_46472_().m_135782_().toString());
        writeOrigin(data, StoredOrigin.fromPlayer(player), ORIGIN_X, ORIGIN_Y, ORIGIN_Z, ORIGIN_YAW, ORIGIN_PITCH);
    }

    private static void writeOrigin(CompoundTag data, StoredOrigin origin, String xKey, String yKey, String zKey, String yawKey, String pitchKey) {
        data.m_128347_(xKey, origin.x);
        data.m_128347_(yKey, origin.y);
        data.m_128347_(zKey, origin.z);
        data.m_128350_(yawKey, origin.yaw);
        data.m_128350_(pitchKey, origin.pitch);
    }

    /**
     * Always returns to the overworld. It prefers the event origin, then the fallback origin, then
     * world spawn, and the event origin is used up either way. After the move the fallback origin
     * is refreshed to the landing spot.
     */
    private static void returnToOrigin(ServerPlayer player, CompoundTag data) {
        ServerLevel level = player.f_8924_.m_129783_();
        Optional<StoredOrigin> origin = consumeEventOrigin(player, data);
        if (origin.isEmpty() && hasStoredOrigin(data)) {
            origin = Optional.of(readOrigin(data, ORIGIN_X, ORIGIN_Y, ORIGIN_Z, ORIGIN_YAW, ORIGIN_PITCH));
        }
        if (origin.isEmpty()) {
            returnToOriginOrSpawn(player, data);
            return;
        }

        StoredOrigin target = origin.get();
        Vec3 position = surfaceSafeReturnPosition(level, target);

        player.m_264318_(level, position.f_82479_, position.f_82480_, position.f_82481_, EnumSet.noneOf(RelativeMovement.class), target.yaw, target.pitch);
        finishReturn(player);
        storeOrigin(player, data);
    }

    /**
     * Goes to world spawn only when no origin of either kind exists. It uses the spawn column's
     * center, at least one block above the minimum height.
     */
    private static void returnToOriginOrSpawn(ServerPlayer player, CompoundTag data) {
        if (hasTemporaryOrigin(player, data) || hasStoredOrigin(data)) {
            returnToOrigin(player, data);
            return;
        }

        ServerLevel overworld = player.f_8924_.m_129783_();
        BlockPos spawn = overworld.m_220360_();
        player.m_264318_(overworld,
                spawn.m_123341_() + 0.5,
                Math.max(spawn.m_123342_(), overworld.m_141937_() + 1),
                spawn.m_123343_() + 0.5,
                EnumSet.noneOf(RelativeMovement.class),
                0.0F,
                0.0F);
        finishReturn(player);
    }

    /**
     * Clears the client lock, stops momentum and syncs the ambient loop for the new dimension.
     */
    private static void finishReturn(ServerPlayer player) {
        sendSceneLock(player, false, false, false, false, player.m_20183_());
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        updateDimensionAmbient(player);
    }

    /**
     * All five keys must exist with their expected numeric types; a partial set counts as no
     * origin.
     */
    private static boolean hasStoredOrigin(CompoundTag data) {
        return data.m_128425_(ORIGIN_X, 6)
                && data.m_128425_(ORIGIN_Y, 6)
                && data.m_128425_(ORIGIN_Z, 6)
                && data.m_128425_(ORIGIN_YAW, 5)
                && data.m_128425_(ORIGIN_PITCH, 5);
    }

    private static boolean hasTemporaryOrigin(ServerPlayer player, CompoundTag data) {
        return EVENT_ORIGINS.containsKey(player.m_20148_()) || hasStoredTemporaryOrigin(data);
    }

    private static boolean hasStoredTemporaryOrigin(CompoundTag data) {
        return data.m_128471_(EVENT_ORIGIN_ACTIVE)
                && data.m_128425_(EVENT_ORIGIN_X, 6)
                && data.m_128425_(EVENT_ORIGIN_Y, 6)
                && data.m_128425_(EVENT_ORIGIN_Z, 6)
                && data.m_128425_(EVENT_ORIGIN_YAW, 5)
                && data.m_128425_(EVENT_ORIGIN_PITCH, 5);
    }

    /**
     * Uses the memory copy first and the tag copy after a restart. The tag keys are cleared in
     * every case, so a used origin is never returned twice.
     */
    private static Optional<StoredOrigin> consumeEventOrigin(ServerPlayer player, CompoundTag data) {
        StoredOrigin origin = EVENT_ORIGINS.remove(player.m_20148_());
        if (origin == null && hasStoredTemporaryOrigin(data)) {
            origin = readOrigin(data, EVENT_ORIGIN_X, EVENT_ORIGIN_Y, EVENT_ORIGIN_Z, EVENT_ORIGIN_YAW, EVENT_ORIGIN_PITCH);
        }
        clearTemporaryOrigin(data);
        return Optional.ofNullable(origin);
    }

    private static void clearTemporaryOrigin(CompoundTag data) {
        data.m_128473_(EVENT_ORIGIN_ACTIVE);
        data.m_128473_(EVENT_ORIGIN_X);
        data.m_128473_(EVENT_ORIGIN_Y);
        data.m_128473_(EVENT_ORIGIN_Z);
        data.m_128473_(EVENT_ORIGIN_YAW);
        data.m_128473_(EVENT_ORIGIN_PITCH);
    }

    private static StoredOrigin readOrigin(CompoundTag data, String xKey, String yKey, String zKey, String yawKey, String pitchKey) {
        return new StoredOrigin(
                data.m_128459_(xKey),
                data.m_128459_(yKey),
                data.m_128459_(zKey),
                data.m_128457_(yawKey),
                data.m_128457_(pitchKey)
        );
    }

    // Lifts the return point onto the surface if it now lies more than two blocks underground.
    private static Vec3 surfaceSafeReturnPosition(ServerLevel level, StoredOrigin origin) {
        int x = Mth.m_14107_(origin.x);
        int z = Mth.m_14107_(origin.z);
        int surfaceY = Math.max(level.m_141937_() + 1,
                level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z));
        // With a surface of 70, a stored y of 60 is below 68 and becomes 70.05, while a stored y
        // of 68.5 is kept.
        double y = origin.y < surfaceY - 2.0 ? surfaceY + 0.05 : origin.y;
        return new Vec3(origin.x, y, origin.z);
    }

    /**
     * The scenes that keep a player in the distorted dimension. A waiting exit door alone also
     * counts.
     */
    private static boolean hasActiveDistortedScene(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        return TV_SCENES.containsKey(playerId)
                || WRAITH_ESCAPE_SCENES.containsKey(playerId)
                || DAY4_CIRCLE_SCENES.containsKey(playerId)
                || EXIT_DOORS.containsKey(playerId);
    }

    /**
     * True when the player has an entry in any scene map. Day events, extra events and origin
     * refreshes use this to avoid stacking scenes.
     */
    private static boolean hasAnyActiveEvent(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        return TV_SCENES.containsKey(playerId)
                || OBSERVATION_WRAITHS.containsKey(playerId)
                || WRAITH_CHASES.containsKey(playerId)
                || WRAITH_ESCAPE_SCENES.containsKey(playerId)
                || WRAITH_FRONT_ATTACKS.containsKey(playerId)
                || SMILER_APPEARANCES.containsKey(playerId)
                || EXTRA_EVENTS.containsKey(playerId)
                || WRAITH_TV_SCENES.containsKey(playerId)
                || DAY4_CIRCLE_SCENES.containsKey(playerId)
                || FALSE_EXITS.containsKey(playerId)
                || EXIT_DOORS.containsKey(playerId);
    }

    /**
     * Block protection applies only to the intro before its smiler phase; a recurring TV never
     * locks blocks.
     */
    private static boolean isSceneLocked(ServerPlayer player) {
        ActiveTvScene scene = TV_SCENES.get(player.m_20148_());
        return scene != null && scene.intro && scene.phase != TvPhase.SMILER;
    }

    /**
     * The first call marks the tag initialized, clears both intro flags, rolls an intro delay and
     * resets the Wraith counters. Later calls repair the state: a done intro without the started
     * flag is reopened, and missing Wraith keys get -1 and 0.
     */
    private static void ensureTimers(ServerPlayer player) {
        CompoundTag data = data(player);
        if (data.m_128471_(INITIALIZED)) {
            if (data.m_128471_(INTRO_DONE) && !data.m_128471_(INTRO_STARTED)) {
                data.m_128379_(INTRO_DONE, false);
                if (data.m_128451_(INTRO_DELAY) < 0) {
                    scheduleIntroTimer(player, data);
                }
            }
            if (!data.m_128441_(PENDING_WRAITH_ESCAPE)) {
                data.m_128405_(PENDING_WRAITH_ESCAPE, -1);
            }
            if (!data.m_128441_(WRAITH_RANDOM_EVENTS)) {
                data.m_128405_(WRAITH_RANDOM_EVENTS, 0);
            }
            return;
        }

        data.m_128379_(INITIALIZED, true);
        data.m_128379_(INTRO_DONE, false);
        data.m_128379_(INTRO_STARTED, false);
        scheduleIntroTimer(player, data);
        resetTimers(player);
    }

    private static void scheduleIntroTimer(ServerPlayer player, CompoundTag data) {
        // 18000 to 24000 ticks (15 to 20 minutes), both ends included.
        data.m_128405_(INTRO_DELAY, randomBetween(player.m_217043_(), DecayedSmilersConfig.TV_EVENT_MIN_TICKS, DecayedSmilersConfig.TV_EVENT_MAX_TICKS));
    }

    private static void resetTimers(ServerPlayer player) {
        CompoundTag data = data(player);
        data.m_128405_(PENDING_WRAITH_CHASE, -1);
        data.m_128405_(PENDING_WRAITH_ESCAPE, -1);
        data.m_128405_(WRAITH_RANDOM_EVENTS, 0);
    }

    /**
     * Gets the shared timers from the overworld's saved-data storage, loading them or creating
     * fresh ones the first time.
     */
    private static GlobalTimersData ensureGlobalTimers(MinecraftServer server) {
        return server.m_129783_()
                .m_8895_()
                .m_164861_(GlobalTimersData::load, () -> GlobalTimersData.create(server), GLOBAL_TIMERS_DATA);
    }

    /**
     * Returns the mod's sub-tag of the player's persistent data, creating it when the key doesn't
     * hold the expected tag type. Writes to the result change the player's data directly.
     */
    private static CompoundTag data(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128425_(ROOT, 10)) {
            persistent.m_128365_(ROOT, new CompoundTag());
        }

        return persistent.m_128469_(ROOT);
    }

    /**
     * Both ends are included: min 10 and max 12 draw from 3 values.
     */
    private static int randomBetween(RandomSource random, int min, int max) {
        return min + random.m_188503_(max - min + 1);
    }

    /**
     * Rounds up to whole seconds; at 20 ticks per second, 21 ticks gives (21 + 19) / 20 = 2
     * seconds. Zero or negative values read as 0.
     */
    private static String secondsText(int ticks) {
        if (ticks <= 0) {
            return "0 seconds";
        }

        return ((ticks + DecayedSmilersConfig.TICKS_PER_SECOND - 1) / DecayedSmilersConfig.TICKS_PER_SECOND) + " seconds";
    }

    /**
     * Yaw for an entity facing the given horizontal direction. Vertical directions fall back to 0.
     */
    private static float yawFor(Direction direction) {
        return switch (direction) {
            case NORTH -> 180.0F;
            case SOUTH -> 0.0F;
            case WEST -> 90.0F;
            case EAST -> -90.0F;
            default -> 0.0F;
        };
    }

    /**
     * Uses the same convention as forceLookAt: a target straight toward +z gives atan2(1, 0) = 90
     * degrees, minus 90, which is 0.
     */
    private static float yawToward(Vec3 from, Vec3 to) {
        Vec3 diff = to.m_82546_(from);
        return (float) (Math.atan2(diff.f_82481_, diff.f_82479_) * 180.0 / Math.PI) - 90.0F;
    }

    /**
     * Picks the dominant axis, and ties go to z. A TV at (16, 1, 0) facing spawn gets WEST, and
     * (11, 1, 11) gets NORTH. dz = 0 with dx not dominant yields NORTH.
     */
    private static Direction horizontalDirectionToward(BlockPos from, BlockPos to) {
        int dx = to.m_123341_() - from.m_123341_();
        int dz = to.m_123343_() - from.m_123343_();
        if (Math.abs(dx) > Math.abs(dz)) {
            return dx > 0 ? Direction.EAST : Direction.WEST;
        }
        return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Searches every server level by UUID, so an entity is still found after the player changes
     * dimension. The result is empty if the entity is not found or is of another type.
     */
    private static <T extends Entity> Optional<T> findEntity(ServerPlayer player, UUID entityId, Class<T> type) {
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            Entity entity = level.m_8791_(entityId);
            if (type.isInstance(entity)) {
                return Optional.of(type.cast(entity));
            }
        }
        return Optional.empty();
    }

    private enum TvPhase {
        WALKING,
        WAITING_ACTIVATION,
        VOICE,
        RECURRING_WAIT,
        SMILER
    }

    /**
     * Selects which cleanup finishExitDoor performs for a door.
     */
    private enum ExitKind {
        SMILER_INTRO,
        WRAITH_ESCAPE,
        DAY4_CIRCLE
    }

    /**
     * Each kind has a command id and the overworld day from which it joins the random pool: nine
     * kinds from day 0, nine from day 2 and four from day 4.
     */
    private enum ExtraEventKind {
        TV_STATIC_CALL("tv_static_call", 0L),
        WRONG_FOOTSTEPS("wrong_footsteps", 0L),
        DEAD_CHANNEL("dead_channel", 0L),
        WHISPER_SIGNAL("whisper_signal", 0L),
        BLACK_FRAME("black_frame", 0L),
        NEARBY_BROADCAST("nearby_broadcast", 0L),
        BREATH_BEHIND("breath_behind", 0L),
        RADIO_KNOCK("radio_knock", 0L),
        VANISHING_TORCH("vanishing_torch", 0L),
        WRAITH_MIRROR("wraith_mirror", 2L),
        SMILER_DOOR_PEEK("smiler_door_peek", 2L),
        SMILER_STILLNESS("smiler_stillness", 2L),
        WRAITH_BREATHING("wraith_breathing", 2L),
        /**
         * Its id is tv_memory, which is the name commands and timerMessage use.
         */
        TV_MEMORY_REPLAY("tv_memory", 2L),
        SMILER_HUNT_MARK("smiler_hunt_mark", 2L),
        RED_STATIC("red_static", 2L),
        DOUBLE_TAKE("double_take", 2L),
        WHITE_DOOR_BLINK("white_door_blink", 2L),
        FALSE_EXIT("false_exit", 4L),
        LIGHT_DRAIN("light_drain", 4L),
        DISTANT_CHASE("distant_chase", 4L),
        SIGNAL_LURE("signal_lure", 4L);

        private final String id;
        private final long unlockDay;

        ExtraEventKind(String id, long unlockDay) {
            this.id = id;
            this.unlockDay = unlockDay;
        }

        private boolean isNaturallyUnlocked(long day) {
            return day >= unlockDay;
        }

        private static List<ExtraEventKind> naturalPool(long day) {
            List<ExtraEventKind> pool = new ArrayList<>();
            for (ExtraEventKind kind : values()) {
                if (kind.isNaturallyUnlocked(day)) {
                    pool.add(kind);
                }
            }
            return pool;
        }

        /**
         * Exact, case-sensitive match on id. Unknown names give null, which every caller checks.
         */
        private static ExtraEventKind byName(String name) {
            for (ExtraEventKind kind : values()) {
                if (kind.id.equals(name)) {
                    return kind;
                }
            }
            return null;
        }
    }

    /**
     * State of one TV scene. tvPos and intro are fixed at creation, while phase and the counters
     * change as tickTvScene runs.
     */
    private static final class ActiveTvScene {
        private final UUID playerId;
        private final BlockPos tvPos;
        private final boolean intro;
        private TvPhase phase;
        private int ticks;
        /**
         * Ticks since activation, counted by tickActivatedTv across VOICE and SMILER until the TV
         * is removed. It is kept apart from ticks, which restarts with each phase.
         */
        private int activationTicks;
        private boolean tvRemoved;
        private boolean exitPlaced;

        private ActiveTvScene(UUID playerId, BlockPos tvPos, boolean intro, TvPhase phase) {
            this.playerId = playerId;
            this.tvPos = tvPos;
            this.intro = intro;
            this.phase = phase;
        }
    }

    private static final class ActiveWraithChase {
        private final UUID entityId;
        private int ticks;

        private ActiveWraithChase(UUID entityId, int ticks) {
            this.entityId = entityId;
            this.ticks = ticks;
        }
    }

    private static final class ActiveWraithEscape {
        private final UUID entityId;
        private final BlockPos exitPos;

        private ActiveWraithEscape(UUID entityId, BlockPos exitPos) {
            this.entityId = entityId;
            this.exitPos = exitPos;
        }
    }

    private static final class ActiveWraithFrontAttack {
        private final UUID entityId;
        private int ticks;
        private int hits;

        private ActiveWraithFrontAttack(UUID entityId, int ticks) {
            this.entityId = entityId;
            this.ticks = ticks;
        }
    }

    private static final class ActiveSmilerAppearance {
        private final UUID entityId;
        private int ticks;

        private ActiveSmilerAppearance(UUID entityId, int ticks) {
            this.entityId = entityId;
            this.ticks = ticks;
        }
    }

    /**
     * Frame geometry of an exit door: pos is the bottom center, widthDirection the axis the frame
     * spans, minOffset to maxOffset the column offsets and height the rows. autoReturnTicks is the
     * failsafe countdown.
     */
    private static final class ActiveExitDoor {
        private final BlockPos pos;
        private final ResourceKey<Level> dimension;
        private final ExitKind kind;
        private final Direction widthDirection;
        private final int minOffset;
        private final int maxOffset;
        private final int height;
        private int autoReturnTicks;

        private ActiveExitDoor(BlockPos pos, ResourceKey<Level> dimension, ExitKind kind, Direction widthDirection, int minOffset, int maxOffset, int height, int autoReturnTicks) {
            this.pos = pos;
            this.dimension = dimension;
            this.kind = kind;
            this.widthDirection = widthDirection;
            this.minOffset = minOffset;
            this.maxOffset = maxOffset;
            this.height = height;
            this.autoReturnTicks = autoReturnTicks;
        }

        /**
         * True for a block in the frame's plane within its rows and columns. A frame on X at (10,
         * 1, 5) with offsets -2 to 1 contains x 8 to 11 at z 5.
         */
        private boolean contains(BlockPos blockPos) {
            if (blockPos.m_123342_() < pos.m_123342_() || blockPos.m_123342_() >= pos.m_123342_() + height) {
                return false;
            }
            if (widthDirection.m_122434_() == Direction.Axis.X) {
                int offset = blockPos.m_123341_() - pos.m_123341_();
                return blockPos.m_123343_() == pos.m_123343_() && offset >= minOffset && offset <= maxOffset;
            }
            int offset = blockPos.m_123343_() - pos.m_123343_();
            return blockPos.m_123341_() == pos.m_123341_() && offset >= minOffset && offset <= maxOffset;
        }

        /**
         * Box test around the frame, widened by distance on every axis. For the frame above with
         * distance 3, x from 5 to 14 passes.
         */
        private boolean isNear(BlockPos blockPos, int distance) {
            int minY = pos.m_123342_();
            int maxY = pos.m_123342_() + height - 1;
            int minX = pos.m_123341_();
            int maxX = pos.m_123341_();
            int minZ = pos.m_123343_();
            int maxZ = pos.m_123343_();
            if (widthDirection.m_122434_() == Direction.Axis.X) {
                minX = pos.m_123341_() + minOffset;
                maxX = pos.m_123341_() + maxOffset;
            } else {
                minZ = pos.m_123343_() + minOffset;
                maxZ = pos.m_123343_() + maxOffset;
            }
            return blockPos.m_123341_() >= minX - distance
                    && blockPos.m_123341_() <= maxX + distance
                    && blockPos.m_123342_() >= minY - distance
                    && blockPos.m_123342_() <= maxY + distance
                    && blockPos.m_123343_() >= minZ - distance
                    && blockPos.m_123343_() <= maxZ + distance;
        }
    }

    /**
     * Fields left null or 0 mean the kind doesn't use them. blocks lists only the positions that
     * cleanup should remove.
     */
    private static final class ActiveExtraEvent {
        private final ExtraEventKind kind;
        private final List<BlockPos> blocks = new ArrayList<>();
        private int ticks;
        private UUID entityId;
        private BlockPos tvPos;
        private int faceVariant;
        /**
         * Ticks until the next behind-the-player sound. 0 means the sound plays now, for the sound
         * kinds only.
         */
        private int soundCooldown;

        private ActiveExtraEvent(ExtraEventKind kind, int ticks) {
            this.kind = kind;
            this.ticks = ticks;
        }
    }

    private static final class ActiveWraithTvScene {
        private final BlockPos tvPos;
        private final UUID wraithId;
        private int ticks;
        private boolean chaseStopped;

        private ActiveWraithTvScene(BlockPos tvPos, UUID wraithId) {
            this.tvPos = tvPos;
            this.wraithId = wraithId;
        }
    }

    /**
     * Either entity id may be null when its spawn failed; the tick and cleanup code checks both.
     */
    private static final class ActiveDay4CircleScene {
        private final List<BlockPos> tvPositions;
        private final UUID smilerId;
        private final UUID wraithId;
        private int ticks;
        private boolean chaseStopped;

        private ActiveDay4CircleScene(List<BlockPos> tvPositions, UUID smilerId, UUID wraithId) {
            this.tvPositions = tvPositions;
            this.smilerId = smilerId;
            this.wraithId = wraithId;
        }
    }

    private static final class ActiveFalseExit {
        private final BlockPos pos;
        private final ResourceKey<Level> dimension;
        private final Direction widthDirection;
        private final int minOffset;
        private final int maxOffset;
        private final int height;
        private int ticks;

        private ActiveFalseExit(BlockPos pos, ResourceKey<Level> dimension, Direction widthDirection, int minOffset, int maxOffset, int height, int ticks) {
            this.pos = pos;
            this.dimension = dimension;
            this.widthDirection = widthDirection;
            this.minOffset = minOffset;
            this.maxOffset = maxOffset;
            this.height = height;
            this.ticks = ticks;
        }

        private boolean contains(BlockPos blockPos) {
            if (blockPos.m_123342_() < pos.m_123342_() || blockPos.m_123342_() >= pos.m_123342_() + height) {
                return false;
            }
            if (widthDirection.m_122434_() == Direction.Axis.X) {
                int offset = blockPos.m_123341_() - pos.m_123341_();
                return blockPos.m_123343_() == pos.m_123343_() && offset >= minOffset && offset <= maxOffset;
            }
            int offset = blockPos.m_123343_() - pos.m_123343_();
            return blockPos.m_123341_() == pos.m_123341_() && offset >= minOffset && offset <= maxOffset;
        }
    }

    /**
     * Position and look of a player at one moment, kept in memory and also written field by field
     * to the tag.
     */
    private static final class StoredOrigin {
        private final double x;
        private final double y;
        private final double z;
        private final float yaw;
        private final float pitch;

        private StoredOrigin(double x, double y, double z, float yaw, float pitch) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
        }

        private static StoredOrigin fromPlayer(ServerPlayer player) {
            return new StoredOrigin(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        }
    }

    /**
     * World-saved countdowns in ticks, shared by all players. tickGlobalTimers decrements them and
     * marks the data dirty after changes.
     */
    private static final class GlobalTimersData extends SavedData {
        private int nextTv;
        private int nextWraith;
        private int nextRandomNoise;
        private int nextExtraEvent;
        private int naturalEventCooldown;

        private GlobalTimersData(int nextTv, int nextWraith, int nextRandomNoise, int nextExtraEvent, int naturalEventCooldown) {
            this.nextTv = nextTv;
            this.nextWraith = nextWraith;
            this.nextRandomNoise = nextRandomNoise;
            this.nextExtraEvent = nextExtraEvent;
            this.naturalEventCooldown = naturalEventCooldown;
        }

        /**
         * First-time values: a random TV delay within the configured range, full intervals for the
         * others and no cooldown.
         */
        private static GlobalTimersData create(MinecraftServer server) {
            return new GlobalTimersData(
                    randomBetween(server.m_129783_().m_213780_(), DecayedSmilersConfig.TV_EVENT_MIN_TICKS, DecayedSmilersConfig.TV_EVENT_MAX_TICKS),
                    DecayedSmilersConfig.WRAITH_OBSERVE_INTERVAL_TICKS,
                    DecayedSmilersConfig.RANDOM_NOISE_INTERVAL_TICKS,
                    DecayedSmilersConfig.EXTRA_EVENT_INTERVAL_TICKS,
                    0
            );
        }

        /**
         * Missing keys fall back to defaults, with the TV delay taking the range minimum instead
         * of a random draw. Every value is clamped to at least 0.
         */
        private static GlobalTimersData load(CompoundTag tag) {
            int nextTv = tag.m_128425_(NEXT_TV, 3) ? tag.m_128451_(NEXT_TV) : DecayedSmilersConfig.TV_EVENT_MIN_TICKS;
            int nextWraith = tag.m_128425_(NEXT_WRAITH, 3) ? tag.m_128451_(NEXT_WRAITH) : DecayedSmilersConfig.WRAITH_OBSERVE_INTERVAL_TICKS;
            int nextRandomNoise = tag.m_128425_(NEXT_RANDOM_NOISE, 3) ? tag.m_128451_(NEXT_RANDOM_NOISE) : DecayedSmilersConfig.RANDOM_NOISE_INTERVAL_TICKS;
            int nextExtraEvent = tag.m_128425_(NEXT_EXTRA_EVENT, 3) ? tag.m_128451_(NEXT_EXTRA_EVENT) : DecayedSmilersConfig.EXTRA_EVENT_INTERVAL_TICKS;
            int naturalEventCooldown = tag.m_128425_(NATURAL_EVENT_COOLDOWN, 3) ? tag.m_128451_(NATURAL_EVENT_COOLDOWN) : 0;
            return new GlobalTimersData(
                    Math.max(0, nextTv),
                    Math.max(0, nextWraith),
                    Math.max(0, nextRandomNoise),
                    Math.max(0, nextExtraEvent),
                    Math.max(0, naturalEventCooldown)
            );
        }

        private void startNaturalEventCooldown() {
            this.naturalEventCooldown = DecayedSmilersConfig.NATURAL_EVENT_COOLDOWN_TICKS;
        }

        /**
         * Writes the five countdowns under the same keys that load reads.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128405_(NEXT_TV, this.nextTv);
            tag.m_128405_(NEXT_WRAITH, this.nextWraith);
            tag.m_128405_(NEXT_RANDOM_NOISE, this.nextRandomNoise);
            tag.m_128405_(NEXT_EXTRA_EVENT, this.nextExtraEvent);
            tag.m_128405_(NATURAL_EVENT_COOLDOWN, this.naturalEventCooldown);
            return tag;
        }
    }
}
