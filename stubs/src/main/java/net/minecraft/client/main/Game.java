// Part of the stand-in for Minecraft (stubs/): the game behind the console: start-up, the console's lines and their reports.
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.loading.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class Game {
    public static final String CONSOLE_PLAYER = "Dev";
    private static Game instance;
    private final MinecraftServer server;
    private final Minecraft client = Minecraft.m_91087_();
    private final ServerPlayer dev;
    private final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    private final Map<Object, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();
    private ServerPlayer current;

    private Game(Path world) {
        Blocks.bootstrap();
        Items.bootstrap();
        EntityType.bootstrap();
        ModLoader.loadMods();
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        namespaces.addAll(ModLoader.getModIds());
        Language.load(namespaces);
        server = new MinecraftServer(world, ModLoader.getDimensions());
        server.load();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        client.m_91152_(new TitleScreen());
        dev = server.join(CONSOLE_PLAYER, 4);
        client.connect(dev);
        current = dev;
    }

    /** Starts the game once per process (the game's registries and the mod's state are process-wide). */
    public static Game start(Path world) {
        if (instance != null) {
            throw new IllegalStateException("The game runs once per process");
        }
        instance = new Game(world);
        return instance;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getDev() {
        return dev;
    }

    public void stop() {
        server.save();
        Console.print("saved");
    }

    /** Runs one console line, echoed first; an exception is printed and the game goes on. */
    public void run(String line) {
        Console.print("> " + line);
        try {
            runAs(current, line.trim());
        } catch (RuntimeException e) {
            Console.print("exception " + e);
            for (StackTraceElement element : e.getStackTrace()) {
                if (element.getClassName().startsWith("com.obvilio")) {
                    Console.print("    at " + element);
                }
            }
        }
    }

    private void runAs(ServerPlayer player, String line) {
        if (line.isEmpty()) {
            return;
        }
        if (line.startsWith("/")) {
            server.getCommands().performCommand(new CommandSourceStack(player, server), line.substring(1));
            return;
        }
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "tp" -> player.f_8906_.m_9774_(num(words[1]), num(words[2]), num(words[3]), player.m_146908_(), player.m_146909_());
            case "look" -> {
                player.m_146922_((float) num(words[1]));
                player.m_146926_((float) num(words[2]));
                player.f_20885_ = player.m_146908_();
            }
            case "use" -> use(player, pos(words, 1));
            case "break" -> breakBlock(player, pos(words, 1));
            case "place" -> place(player, pos(words, 1), words[4]);
            case "useitem" -> useItem(player, words[1]);
            case "flow" -> flow(player, pos(words, 1));
            case "summon" -> summon(player, words[1], num(words[2]), num(words[3]), num(words[4]));
            case "respawn" -> respawn(player);
            case "time" -> {
                server.m_129783_().m_8615_(Long.parseLong(words[1]));
                Console.print("time " + server.m_129783_().m_46468_());
            }
            case "join" -> Console.print("joined " + server.join(words[1], 0).m_36316_().getName());
            case "as" -> {
                ServerPlayer other = server.m_6846_().getPlayerByName(words[1]);
                if (other == null) {
                    Console.print("no player " + words[1]);
                } else {
                    runAs(other, line.substring(line.indexOf(words[1]) + words[1].length()).trim());
                }
            }
            case "status" -> server.m_6846_().m_11314_().forEach(this::status);
            case "block" -> block(player, pos(words, 1));
            case "entities" -> entities(player);
            case "client" -> clientReport();
            case "creative" -> creative();
            case "save" -> {
                server.save();
                Console.print("saved");
            }
            default -> Console.print("unknown line: " + line);
        }
    }

    private static double num(String word) {
        return Double.parseDouble(word);
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /** N ticks: each a server tick, then a client tick, then 50 ms of game clock. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            // The game runs the integrated server on its own thread at its own pace; here server
            // and client ticks alternate in lockstep.
            server.tickServer();
            client.tick();
            Util.advanceMillis(50L);
        }
    }

    /** A dead player comes back at the overworld spawn with full health, keeping its data. */
    private void respawn(ServerPlayer player) {
        if (player.getHealth() > 0.0F) {
            Console.print("not dead");
            return;
        }
        // The game builds a new ServerPlayer on respawn, posts Forge's PlayerRespawnEvent and uses
        // the bed or anchor first; here the same object is revived at the world spawn with no
        // event, so every field stays.
        player.setHealth(player.getMaxHealth());
        BlockPos spawn = server.m_129783_().m_220360_();
        player.m_264318_(server.m_129783_(), spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                EnumSet.noneOf(RelativeMovement.class), 0.0F, 0.0F);
    }

    private void use(ServerPlayer player, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            Console.print("use cancelled: " + event.getCancellationResult());
            return;
        }
        BlockState state = player.m_9236_().m_8055_(pos);
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        // The game also asks the held item (onItemUseFirst, then useOn) and honours the event's
        // useBlock and useItem results; here only the block's use runs, hit at the block's centre
        // from above.
        InteractionResult result = state.getBlock().m_6227_(state, player.m_9236_(), pos, player, InteractionHand.MAIN_HAND, hit);
        Console.print("use " + state + " at " + pos + ": " + result);
    }

    private void breakBlock(ServerPlayer player, BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos))) {
            Console.print("left click cancelled");
            return;
        }
        BlockState state = player.m_9236_().m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.m_9236_(), pos, state, player))) {
            Console.print("break cancelled: " + state + " at " + pos);
            return;
        }
        // Removed with no drops, tool wear, experience or destroy time, all of which the game
        // applies.
        player.m_9236_().m_7471_(pos, false);
        Console.print("broken " + state + " at " + pos);
    }

    private void place(ServerPlayer player, BlockPos pos, String itemId) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
        if (!(item instanceof BlockItem blockItem)) {
            Console.print("not a block item: " + itemId);
            return;
        }
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockState state = blockItem.getBlock().m_5573_(new BlockPlaceContext(player, stack, pos));
        // The game fires EntityPlaceEvent after the block is set and restores the old block if it
        // is cancelled; here it fires first, and the stack in hand is not used up.
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player.m_9236_(), pos, state, player))) {
            Console.print("place cancelled: " + state + " at " + pos);
            return;
        }
        player.m_9236_().m_7731_(pos, state, 3);
        Console.print("placed " + state + " at " + pos);
    }

    private void useItem(ServerPlayer player, String itemId) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
        if (item == null) {
            Console.print("no item " + itemId);
            return;
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND);
        boolean cancelled = MinecraftForge.EVENT_BUS.post(event);
        // The game calls the item's use when the event is not cancelled; here the item never runs
        // and PASS is printed.
        Console.print("useitem " + item + (cancelled ? ": cancelled " + event.getCancellationResult() : ": " + InteractionResult.PASS));
    }

    private void flow(ServerPlayer player, BlockPos pos) {
        BlockState water = Blocks.WATER.m_49966_();
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.FluidPlaceBlockEvent(player.m_9236_(), pos, water))) {
            Console.print("flow cancelled at " + pos);
            return;
        }
        // The game fires this from a spreading fluid and sets whatever state a listener leaves in
        // the event; here the water default state is set as it was made.
        player.m_9236_().m_7731_(pos, water, 3);
        Console.print("water flowed into " + pos);
    }

    private void summon(ServerPlayer player, String typeId, double x, double y, double z) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(typeId));
        Entity entity = type == null ? null : type.m_20615_(player.m_9236_());
        if (entity == null) {
            Console.print("cannot summon " + typeId);
            return;
        }
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        if (entity instanceof Mob mob) {
            // Cancelling the event only skips the mob's finalizeSpawn; a cancelled spawn keeps the mob out.
            MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob);
            MinecraftForge.EVENT_BUS.post(event);
            if (event.isSpawnCancelled()) {
                Console.print("spawn refused: " + typeId + " in " + player.m_9236_().m_46472_().m_135782_());
                return;
            }
        }
        player.m_9236_().m_7967_(entity);
        Console.print("summoned " + entity + " at " + entity.m_20182_());
    }

    private void status(ServerPlayer player) {
        String effects = player.getActiveEffects().values().stream().map(Object::toString).collect(Collectors.joining(", "));
        Console.print(String.format(Locale.ROOT, "player %s in %s at %.2f %.2f %.2f yaw %.1f pitch %.1f health %.1f effects [%s] holding %s",
                player.m_36316_().getName(), player.m_9236_().m_46472_().m_135782_(), player.m_20185_(), player.m_20186_(),
                player.m_20189_(), player.m_146908_(), player.m_146909_(), player.getHealth(), effects,
                player.getItemInHand(InteractionHand.MAIN_HAND)));
        Console.print("  data " + player.getPersistentData());
    }

    private void block(ServerPlayer player, BlockPos pos) {
        BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
        Console.print("block " + pos + " in " + player.m_9236_().m_46472_().m_135782_() + ": " + player.m_9236_().m_8055_(pos)
                + (blockEntity == null ? "" : " " + blockEntity.saveWithFullMetadata()));
    }

    private void entities(ServerPlayer player) {
        int count = 0;
        for (Entity entity : List.copyOf(player.m_9236_().getEntities())) {
            if (!(entity instanceof Player)) {
                count++;
                Console.print("entity " + entity + " at " + entity.m_20182_() + " " + entity.saveWithoutId(new CompoundTag()));
            }
        }
        Console.print(count + " entities in " + player.m_9236_().m_46472_().m_135782_());
    }

    private void creative() {
        for (ResourceLocation id : ForgeRegistries.CREATIVE_MODE_TABS.getKeys()) {
            CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(id);
            Console.print("tab " + id + " \"" + tab.getDisplayName().getString() + "\" icon " + tab.getIconItem() + ": "
                    + tab.getDisplayItems().stream().map(ItemStack::toString).collect(Collectors.joining(", ")));
        }
    }

    private void clientReport() {
        LocalPlayer local = client.f_91074_;
        Console.print(String.format(Locale.ROOT, "client in %s at %.2f %.2f %.2f yaw %.1f pitch %.1f head %.1f input [%s]",
                client.f_91073_.m_46472_().m_135782_(), local.m_20185_(), local.m_20186_(), local.m_20189_(),
                local.m_146908_(), local.m_146909_(), local.f_20885_, local.input));
        Console.print("client screen " + (client.screen == null ? "none" : client.screen.getClass().getSimpleName()));
        Console.print("client textures held " + client.m_91097_().getHeld());
        for (SoundInstance sound : client.m_91106_().getPlaying()) {
            Console.print("client playing " + sound.describe());
        }
        ServerLevel level = dev.m_284548_();
        for (Entity entity : List.copyOf(level.getEntities())) {
            EntityRendererProvider<?> provider = EntityRenderersEvent.RegisterRenderers.ENTITY_RENDERERS.get(entity.m_6095_());
            if (provider != null) {
                renderEntity(entity, entityRenderers.computeIfAbsent(entity.m_6095_(), t -> provider.create(new EntityRendererProvider.Context())));
            }
        }
        for (BlockEntity blockEntity : List.copyOf(client.f_91073_.getBlockEntities())) {
            BlockEntityRendererProvider<?> provider = EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(blockEntity.getType());
            if (provider != null) {
                renderBlockEntity(blockEntity, blockEntityRenderers.computeIfAbsent(blockEntity.getType(),
                        t -> provider.create(new BlockEntityRendererProvider.Context())));
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderEntity(Entity entity, EntityRenderer<?> renderer) {
        if (!(renderer instanceof GeoEntityRenderer geo)) {
            return;
        }
        GeoAnimatable animatable = (GeoAnimatable) entity;
        ResourceLocation texture = geo.getTextureLocation(entity);
        Console.print("render " + entity + " texture " + texture + " type " + geo.getRenderType(animatable, texture, null, 0.0F).getName()
                + " colour " + geo.getRenderColor(animatable, 0.0F, 0xF000F0) + " shadow " + renderer.getShadowRadius()
                + animations(animatable, geo.getGeoModel(), entity.movedLastTick()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderBlockEntity(BlockEntity blockEntity, BlockEntityRenderer<?> renderer) {
        if (!(renderer instanceof GeoBlockRenderer geo)) {
            return;
        }
        GeoAnimatable animatable = (GeoAnimatable) blockEntity;
        ResourceLocation texture = geo.getTextureLocation(blockEntity);
        Console.print("render " + blockEntity.m_58900_() + " at " + blockEntity.getBlockPos() + " texture " + texture
                + " type " + geo.getRenderType(animatable, texture, null, 0.0F).getName()
                + " colour " + geo.getRenderColor(animatable, 0.0F, 0xF000F0)
                + animations(animatable, geo.getGeoModel(), false));
    }

    /** The animation each controller picks now, then whether the model's files exist. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private String animations(GeoAnimatable animatable, GeoModel model, boolean moving) {
        StringBuilder text = new StringBuilder();
        ResourceLocation animationFile = model.getAnimationResource(animatable);
        for (AnimationController<?> controller : animatable.getAnimatableInstanceCache().getManager().getControllers()) {
            controller.process(moving);
            text.append(" controller ").append(controller.getName()).append('=').append(controller.getCurrentRawAnimation());
            if (controller.getCurrentRawAnimation() != null) {
                Set<String> available = Resources.animationNames(animationFile);
                for (String name : controller.getCurrentRawAnimation().getAnimationNames()) {
                    if (!available.contains(name)) {
                        Console.print("missing resource " + animationFile.asResourcePath("assets") + " animation " + name);
                    }
                }
            }
        }
        Resources.check(((ResourceLocation) model.getModelResource(animatable)).asResourcePath("assets"));
        Resources.check(((ResourceLocation) model.getTextureResource(animatable)).asResourcePath("assets"));
        Resources.check(animationFile.asResourcePath("assets"));
        return text.toString();
    }
}
