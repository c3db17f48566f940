// Part of the stand-in for Minecraft (stubs/): an entity: position, rotation, id, synced data, saving; no physics.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds an entity's position, rotation, motion, flags and persistent data as plain fields. tick
 * records the last values, saveWithoutId and load round-trip them through a tag, and discard and
 * cross-level teleport update the level's entities.
 */
public abstract class Entity {
    private static int nextId = 1;
    /** entityData */
    protected final SynchedEntityData f_19804_;
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** yRotO */
    public float f_19859_;
    /** xRotO */
    public float f_19860_;
    /** hurtMarked */
    public boolean f_19864_;
    public int tickCount;
    private final EntityType<?> type;
    private final int id = nextId++;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private Vec3 previous = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean removed;
    private boolean noGravity;
    private boolean glowing;
    private boolean invulnerable;
    private CompoundTag persistentData = new CompoundTag();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    /** defineSynchedData */
    protected void m_8097_() {
    }

    /**
     * In this stub tick never applies the delta movement to the position, so setDeltaMovement and
     * push change only the stored motion, unlike Minecraft, which moves the entity by it.
     */
    public void tick() {
        previous = m_20182_();
        f_19859_ = yRot;
        f_19860_ = xRot;
        tickCount++;
    }

    /** Whether the entity moved during its last tick. */
    public boolean movedLastTick() {
        return m_20182_().m_82554_(previous) > 0.01;
    }

    /** level() */
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** getType() */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** getId() */
    public int m_19879_() {
        return id;
    }

    /** getUUID() */
    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** position() */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** blockPosition() */
    public BlockPos m_20183_() {
        return BlockPos.containing(x, y, z);
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** moveTo(x, y, z, yaw, pitch) */
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        this.yRot = yaw;
        this.xRot = pitch;
        this.f_19859_ = yaw;
        this.f_19860_ = pitch;
    }

    public float getEyeHeight() {
        return type.getHeight() * 0.85F;
    }

    /** getEyePosition() */
    public Vec3 m_146892_() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /** getLookAngle() */
    public Vec3 m_20154_() {
        return Vec3.m_82498_(xRot, yRot);
    }

    /** getDirection(): the horizontal direction of the yaw */
    public Direction m_6350_() {
        return Direction.fromYRot(yRot);
    }

    /** getBoundingBox() */
    public AABB m_20191_() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    /** setGlowingTag */
    public void m_146915_(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean isGlowing() {
        return glowing;
    }

    /** isInvulnerable() */
    public boolean m_20147_() {
        return invulnerable;
    }

    /** setInvulnerable */
    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    /** push(x, y, z) */
    public void m_5997_(double dx, double dy, double dz) {
        this.deltaMovement = deltaMovement.m_82520_(dx, dy, dz);
    }

    /** isPushable() */
    public boolean m_6094_() {
        return false;
    }

    /** doPush */
    protected void m_7324_(Entity entity) {
        // In this stub doPush adds zero motion, so the other entity stays put, unlike Minecraft,
        // where pushing nudges the two apart.
        entity.m_5997_(0.0, 0.0, 0.0);
    }

    /** isAlive() */
    public boolean m_6084_() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** discard(): removes it from its level */
    public void m_146870_() {
        removed = true;
        if (level != null) {
            level.removeEntity(this);
        }
    }

    /** hurt */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** damageSources() */
    public DamageSources m_269291_() {
        return new DamageSources();
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /** playSound(sound, volume, pitch) */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    /** playStepSound */
    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    public void playStepSoundAt(BlockPos pos) {
        m_7355_(pos, level.m_8055_(pos.m_7495_()));
    }

    /** teleportTo(level, x, y, z, relative, yaw, pitch), also across levels */
    public boolean m_264318_(ServerLevel destination, double x, double y, double z, Set<RelativeMovement> relative, float yaw, float pitch) {
        // In this stub the same object moves to the other level and keeps its id, unlike
        // Minecraft, which discards the entity and adds a new copy there.
        if (destination != level) {
            level.removeEntity(this);
            level = destination;
            destination.m_7967_(this);
        }
        m_7678_(x, y, z, yaw, pitch);
        return true;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** The saved form: position, rotation, flags, persistent data and what addAdditionalSaveData writes. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position and rotation go under separate X, Y, Z, Yaw and Pitch keys, unlike Minecraft's
        // Pos and Rotation lists, so saved tags do not carry over between the two.
        tag.m_128362_("UUID", uuid);
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Glowing", glowing);
        tag.m_128379_("Invulnerable", invulnerable);
        if (!persistentData.getAllKeys().isEmpty()) {
            tag.m_128365_("ForgeData", persistentData);
        }
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        uuid = tag.m_128342_("UUID");
        m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        noGravity = tag.m_128471_("NoGravity");
        glowing = tag.m_128471_("Glowing");
        invulnerable = tag.m_128471_("Invulnerable");
        persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag tag) {
    }

    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public String toString() {
        return m_6095_() + "#" + id;
    }
}
