// Part of the stand-in for Minecraft (stubs/): a server level: ticks entities and block entity tickers, prints sounds.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Console;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final DimensionDataStorage dataStorage;
    private boolean raining;
    private boolean thundering;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** getChunkSource() */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** getDataStorage() */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** setWeatherParameters(clearTime, weatherTime, raining, thundering) */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    public boolean isRaining() {
        return raining || thundering;
    }

    /** setDayTime */
    public void m_8615_(long time) {
        this.dayTime = time;
    }

    /** getSharedSpawnPos() */
    public BlockPos m_220360_() {
        // A fixed point just above the ground at the origin, whereas Minecraft reads the spawn
        // from saved level data and lets it change.
        return new BlockPos(0, GROUND_TOP + 1, 0);
    }

    /** getEntity(uuid), null when absent */
    public Entity m_8791_(UUID uuid) {
        return entities.get(uuid);
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only prints a line, whereas Minecraft sends a sound packet to nearby players other than
        // except.
        Console.print(String.format(Locale.ROOT, "sound %s at %.1f %.1f %.1f in %s volume %.2f pitch %.2f",
                sound.getLocation(), x, y, z, m_46472_().m_135782_(), volume, pitch));
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Only positions with a block entity reach the client, handed straight over as a data
        // packet. Minecraft sends block changes to every watching player.
        BlockEntity blockEntity = m_7702_(pos);
        if (blockEntity != null) {
            Minecraft.m_91087_().receiveBlockUpdate(this, blockEntity.m_58483_());
        }
    }

    /** One tick: the clock, every entity (players tick apart), then the block entity tickers. */
    public void tick() {
        dayTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            if (!(entity instanceof Player) && !entity.isRemoved() && entity.m_9236_() == this) {
                entity.tick();
            }
        }
        tickBlockEntities();
    }
}
