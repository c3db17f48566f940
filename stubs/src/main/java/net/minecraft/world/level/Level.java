// Part of the stand-in for Minecraft (stubs/): a level: blocks (flat ground in the overworld), block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    public static final int GROUND_TOP = 63;
    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final boolean flatGround;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final RandomSource random = RandomSource.m_216327_();
    private final GameRules gameRules = new GameRules();
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.flatGround = dimension == f_46428_;
    }

    /** dimension() */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getRandom() */
    public RandomSource m_213780_() {
        return random;
    }

    /** getGameRules() */
    public GameRules m_46469_() {
        return gameRules;
    }

    /** getDayTime() */
    public long m_46468_() {
        return dayTime;
    }

    /** getMinBuildHeight() */
    public int m_141937_() {
        // Fixed for every dimension here, while in Minecraft the dimension type sets the range.
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    private BlockState groundAt(BlockPos pos) {
        return flatGround && pos.m_123342_() <= GROUND_TOP && pos.m_123342_() >= m_141937_()
                ? Blocks.GRASS_BLOCK.m_49966_() : Blocks.AIR.m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : groundAt(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockState> getSetBlocks() {
        return blocks;
    }

    public Collection<BlockEntity> getBlockEntities() {
        return blockEntities.values();
    }

    /** setBlock: an entity block gets its block entity; a block that goes loses it */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // No build-height check: positions outside the range are stored, where Minecraft's
        // setBlock returns false.
        BlockPos key = pos.immutable();
        BlockState old = m_8055_(key);
        if (state.equals(groundAt(key))) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        BlockEntity existing = blockEntities.get(key);
        if (existing != null && old.getBlock() != state.getBlock()) {
            blockEntities.remove(key);
            existing = null;
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            if (existing == null) {
                BlockEntity created = entityBlock.m_142194_(key, state);
                if (created != null) {
                    created.setLevel(this);
                    blockEntities.put(key, created);
                }
            } else {
                existing.setBlockState(state);
            }
        }
        return !old.equals(state);
    }

    /** Runs the ticker of every block entity still in place, on either side. */
    @SuppressWarnings("unchecked")
    public void tickBlockEntities() {
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            BlockState state = m_8055_(blockEntity.getBlockPos());
            if (blockEntities.get(blockEntity.getBlockPos()) == blockEntity && state.getBlock() instanceof EntityBlock block) {
                BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>) block.m_142354_(this, state, blockEntity.getType());
                if (ticker != null) {
                    ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
                }
            }
        }
    }

    /** removeBlock */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // Always air with isMoving ignored; Minecraft leaves the position's fluid behind and adds
        // isMoving to the flags.
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    /** Loads a saved block entity into this level. */
    public void putBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    /** sendBlockUpdated */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** getHeight(type, x, z): the first free y above the column's top block */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored; Minecraft reads the chunk heightmap of that type, and
        // types differ on what counts.
        for (int y = getMaxBuildHeight() - 1; y >= m_141937_(); y--) {
            if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) {
                return y + 1;
            }
        }
        return m_141937_();
    }

    /** playSound(except, pos, sound, source, volume, pitch) */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Plays nothing: the overload it calls is empty, where a Minecraft server level sends the
        // sound to players.
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** playSound(except, x, y, z, sound, source, volume, pitch) */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        // Always true with no join event; under Forge, a canceled EntityJoinLevelEvent makes
        // Minecraft return false.
        entity.setLevel(this);
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_(), entity);
    }

    public Collection<Entity> getEntities() {
        return entities.values();
    }

    /** getEntitiesOfClass(type, box) */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            // Spectators count here; Minecraft's two-argument form leaves them out.
            if (type.isInstance(entity) && entity.m_20191_().intersects(box)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
