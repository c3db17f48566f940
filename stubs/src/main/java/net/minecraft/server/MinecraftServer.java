// Part of the stand-in for Minecraft (stubs/): the integrated server: levels, players, commands, ticking, saving and loading.
package net.minecraft.server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Path worldDir;

    /** The overworld and one level for each data pack dimension. */
    public MinecraftServer(Path worldDir, List<ResourceLocation> dimensions) {
        this.worldDir = worldDir;
        addLevel(Level.f_46428_);
        for (ResourceLocation dimension : dimensions) {
            addLevel(ResourceKey.m_135785_(Registries.f_256858_, dimension));
        }
    }

    private void addLevel(ResourceKey<Level> key) {
        levels.put(key, new ServerLevel(this, key, levelFolder(key)));
    }

    private Path levelFolder(ResourceKey<Level> key) {
        // Every level gets dimensions/<namespace>/<path>, the overworld included, whereas
        // Minecraft keeps the overworld at the world root and puts only other dimensions under
        // dimensions.
        return worldDir.resolve("dimensions").resolve(key.m_135782_().getNamespace()).resolve(key.m_135782_().getPath());
    }

    /** overworld() */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** getAllLevels() */
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** getLevel(key), null when absent */
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    /** getPlayerList() */
    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    /** One server tick: ServerTickEvent START, every level, every player, ServerTickEvent END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        for (ServerPlayer player : List.copyOf(playerList.m_11314_())) {
            player.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** A player logs in: loaded from the world folder when saved before, else at the spawn. */
    public ServerPlayer join(String name, int permissionLevel) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Player files are named by player name here, whereas Minecraft names them by UUID.
        Path file = worldDir.resolve("playerdata").resolve(name + ".dat");
        ServerLevel level = m_129783_();
        CompoundTag saved = null;
        if (Files.exists(file)) {
            saved = DimensionDataStorage.read(file);
            ServerLevel savedLevel = m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(saved.getString("Dimension"))));
            level = savedLevel != null ? savedLevel : level;
        }
        ServerPlayer player = new ServerPlayer(this, level, new GameProfile(uuid, name), permissionLevel);
        BlockPos spawn = level.m_220360_();
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        if (saved != null) {
            player.load(saved);
        }
        level.m_7967_(player);
        playerList.m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Writes every level (blocks, block entities, entities, saved data) and every player to the world folder. */
    public void save() {
        for (ServerLevel level : levels.values()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128356_("DayTime", level.m_46468_());
            CompoundTag blocks = new CompoundTag();
            level.getSetBlocks().forEach((pos, state) -> blocks.m_128365_(key(pos), saveState(state)));
            tag.m_128365_("Blocks", blocks);
            CompoundTag blockEntities = new CompoundTag();
            for (BlockEntity blockEntity : level.getBlockEntities()) {
                blockEntities.m_128365_(key(blockEntity.getBlockPos()), blockEntity.saveWithFullMetadata());
            }
            tag.m_128365_("BlockEntities", blockEntities);
            CompoundTag entities = new CompoundTag();
            for (Entity entity : level.getEntities()) {
                if (!(entity instanceof Player)) {
                    CompoundTag entityTag = entity.saveWithoutId(new CompoundTag());
                    entityTag.m_128359_("id", entity.m_6095_().toString());
                    entities.m_128365_(entity.m_20148_().toString(), entityTag);
                }
            }
            tag.m_128365_("Entities", entities);
            // Minecraft keeps blocks and entities in region and entity chunk files and the day
            // time in one level.dat at the world root. This stub writes all of a level's state
            // into one level.dat in that level's own folder.
            DimensionDataStorage.write(levelFolder(level.m_46472_()).resolve("level.dat"), tag);
            level.m_8895_().save();
        }
        for (ServerPlayer player : playerList.m_11314_()) {
            CompoundTag tag = player.saveWithoutId(new CompoundTag());
            tag.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
            DimensionDataStorage.write(worldDir.resolve("playerdata").resolve(player.m_36316_().getName() + ".dat"), tag);
        }
    }

    /** Reads back what save wrote, for each level that has a file. */
    public void load() {
        for (ServerLevel level : levels.values()) {
            Path file = levelFolder(level.m_46472_()).resolve("level.dat");
            if (!Files.exists(file)) {
                continue;
            }
            CompoundTag tag = DimensionDataStorage.read(file);
            level.m_8615_(tag.m_128454_("DayTime"));
            CompoundTag blocks = tag.m_128469_("Blocks");
            for (String key : blocks.getAllKeys()) {
                level.m_7731_(pos(key), loadState(blocks.m_128469_(key)), 2);
            }
            CompoundTag blockEntities = tag.m_128469_("BlockEntities");
            for (String key : blockEntities.getAllKeys()) {
                BlockEntity blockEntity = level.m_7702_(pos(key));
                if (blockEntity != null) {
                    blockEntity.m_142466_(blockEntities.m_128469_(key));
                }
            }
            CompoundTag entities = tag.m_128469_("Entities");
            for (String key : entities.getAllKeys()) {
                CompoundTag entityTag = entities.m_128469_(key);
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(entityTag.getString("id")));
                Entity entity = type == null ? null : type.m_20615_(level);
                if (entity != null) {
                    entity.load(entityTag);
                    level.m_7967_(entity);
                }
            }
        }
    }

    private static String key(BlockPos pos) {
        return pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }

    private static BlockPos pos(String key) {
        String[] parts = key.split(",");
        return new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CompoundTag saveState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", state.getBlock().toString());
        state.getValues().forEach((property, value) -> tag.m_128359_(property.getName(), ((Property) property).getName((Comparable) value)));
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState loadState(CompoundTag tag) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.getString("Name")));
        BlockState state = block.m_49966_();
        for (Property<?> property : block.getStateDefinition().getProperties()) {
            if (tag.m_128441_(property.getName())) {
                state = state.m_61124_((Property) property, (Comparable) property.getValue(tag.getString(property.getName())));
            }
        }
        return state;
    }
}
