/*
 * Runs a hostile monster whose behaviour, sounds and animation are all picked from one synced
 * integer mode plus a few synced counters. The public start methods set the mode, its counters and
 * the owner UUID, and the m_8107_ override steps those counters down. A TV emergence runs a
 * 53-step hologram phase, turns into a chase and then fades the hologram alpha back to 1.0 over 20
 * steps. The melee goal, the sound overrides and the animation predicate all read the same synced
 * values, and the NBT methods write and read them so they persist.
 */
package com.obvilio.decayedsmilers.entity;

import com.obvilio.decayedsmilers.DecayedSmilersConfig;
import com.obvilio.decayedsmilers.registry.ModSounds;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Implements GeoEntity, so GeckoLib draws it through the controller set up in registerControllers
 * and the cache field.
 */
public class WraithEntity extends Monster implements GeoEntity {
    /**
     * Mode ids stored in DATA_MODE; isChasing, isTvEmerging and the animation predicate compare
     * against them.
     */
    public static final int MODE_OBSERVE = 0;
    public static final int MODE_HELLO = 1;
    public static final int MODE_COMEHERE = 2;
    public static final int MODE_CHASE = 3;
    public static final int MODE_TV_EMERGE = 4;

    /**
     * Every piece of state lives in synced entity data instead of plain fields, so the values set
     * on one side reach the other and the animation predicate can read them.
     */
    private static final EntityDataAccessor<Integer> DATA_MODE =
            SynchedEntityData.m_135353_(WraithEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_ACTION_TICKS =
            SynchedEntityData.m_135353_(WraithEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.m_135353_(WraithEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Boolean> DATA_HOLOGRAM =
            SynchedEntityData.m_135353_(WraithEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_HOLOGRAM_ALPHA =
            SynchedEntityData.m_135353_(WraithEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_EMERGE_TICKS =
            SynchedEntityData.m_135353_(WraithEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_FADE_TICKS =
            SynchedEntityData.m_135353_(WraithEntity.class, EntityDataSerializers.f_135028_);

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation HELLO = RawAnimation.begin().thenPlay("hello");
    private static final RawAnimation COMEHERE = RawAnimation.begin().thenPlay("comehere");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("attack");
    private static final RawAnimation HEADCRACK = RawAnimation.begin().thenPlay("headcrack");

    /**
     * GeckoLib animation state for this instance, handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public WraithEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
    }

    /**
     * Sets five attributes: two come from DecayedSmilersConfig and three are fixed values. The one
     * seeded with WRAITH_CHASE_SPEED is overwritten later by startChase and by the end of the
     * emergence.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 900.0D)
                .m_22268_(Attributes.f_22279_, DecayedSmilersConfig.WRAITH_CHASE_SPEED)
                .m_22268_(Attributes.f_22281_, DecayedSmilersConfig.WRAITH_ATTACK_DAMAGE)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The anonymous subclass adds an isChasing check to both the start and the continue
        // condition. The attack goal therefore never begins, and drops at once, in any mode other
        // than MODE_CHASE.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.35D, true) {
            @Override
            public boolean m_8036_() {
                return WraithEntity.this.isChasing() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return WraithEntity.this.isChasing() && super.m_8045_();
            }
        });
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Default state: observe mode, zero counters, no owner, not a hologram, alpha fully
        // opaque.
        this.f_19804_.m_135372_(DATA_MODE, MODE_OBSERVE);
        this.f_19804_.m_135372_(DATA_ACTION_TICKS, 0);
        this.f_19804_.m_135372_(DATA_OWNER, Optional.empty());
        this.f_19804_.m_135372_(DATA_HOLOGRAM, false);
        this.f_19804_.m_135372_(DATA_HOLOGRAM_ALPHA, 1.0F);
        this.f_19804_.m_135372_(DATA_EMERGE_TICKS, 0);
        this.f_19804_.m_135372_(DATA_FADE_TICKS, 0);
    }

    /**
     * Clears the action counter. Observe mode is not counted down in m_8107_, so this mode has no
     * built-in end.
     */
    public void startObservation(UUID ownerId) {
        this.setOwnerId(ownerId);
        this.setMode(MODE_OBSERVE);
        this.setActionTicks(0);
        this.m_146915_(false);
    }

    public void startHello() {
        this.setMode(MODE_HELLO);
        // Hello and come-here share the same config length. m_8107_ counts it down and calls
        // m_146870_ when it runs out.
        this.setActionTicks(DecayedSmilersConfig.WRAITH_OBSERVATION_ACTION_TICKS);
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.WRAITH_IDLE.get(), SoundSource.HOSTILE, 1.2F, 0.9F);
    }

    public void startComeHere() {
        this.setMode(MODE_COMEHERE);
        this.setActionTicks(DecayedSmilersConfig.WRAITH_OBSERVATION_ACTION_TICKS);
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.WRAITH_COMEHERE.get(), SoundSource.HOSTILE, 1.3F, 1.0F);
    }

    public void startChase(UUID ownerId) {
        this.startChase(ownerId, DecayedSmilersConfig.WRAITH_CHASE_DURATION_TICKS, DecayedSmilersConfig.WRAITH_CHASE_SPEED);
    }

    /**
     * Writes movementSpeed into the attribute that createAttributes seeded, so a caller can give
     * one chase its own speed and length. The one-argument overload passes the config values.
     */
    public void startChase(UUID ownerId, int durationTicks, double movementSpeed) {
        this.setOwnerId(ownerId);
        this.setMode(MODE_CHASE);
        this.setActionTicks(durationTicks);
        this.m_21051_(Attributes.f_22279_).m_22100_(movementSpeed);
        this.m_146915_(false);
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.WRAITH_LIVING.get(), SoundSource.HOSTILE, 1.15F, 0.9F);
    }

    /**
     * durationTicks is stored now but is only counted down after the emergence has switched the
     * mode to chase. The chase then lasts about durationTicks steps after the 53 emerge steps.
     */
    public void startFromTv(UUID ownerId, int durationTicks) {
        this.setOwnerId(ownerId);
        this.setMode(MODE_TV_EMERGE);
        this.setActionTicks(durationTicks);
        this.setHologram(true);
        this.setHologramAlpha(0.34F);
        this.setEmergeTicks(53);
        this.setFadeTicks(0);
        this.m_146915_(false);
        // Paired with m_20242_(false) when emergence ends.
        this.m_20242_(true);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // All mode and counter changes below are skipped when the level's f_46443_ flag is true.
        if (this.m_9236_().f_46443_) {
            return;
        }

        LivingEntity owner = this.getOwnerEntity();
        if (owner != null) {
            // Faces the owner on every step while one resolves. In chase mode it also sets the
            // owner as the target on every step, so the melee goal keeps following that player.
            this.m_21563_().m_24960_(owner, 360.0F, 360.0F);
            this.m_21391_(owner, 360.0F, 360.0F);
            if (this.isChasing()) {
                this.m_6710_(owner);
            }
        }

        // During emergence the entity is held in place each step, and the rest of the method is
        // skipped. The action counter therefore does not count down in this phase.
        if (this.isTvEmerging()) {
            this.m_20256_(Vec3.f_82478_);
            this.m_21573_().m_26573_();
            this.setEmergeTicks(this.getEmergeTicks() - 1);
            if (this.getEmergeTicks() <= 0) {
                // With 53 emerge steps, the step that brings EmergeTicks to 0 switches to chase,
                // restores the config chase speed and starts a 20-step fade. This call still
                // returns, so the fade begins on the next call.
                this.setMode(MODE_CHASE);
                this.setFadeTicks(20);
                this.m_21051_(Attributes.f_22279_).m_22100_(DecayedSmilersConfig.WRAITH_CHASE_SPEED);
                this.m_20242_(false);
                this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.WRAITH_LIVING.get(), SoundSource.HOSTILE, 1.15F, 0.9F);
            }
            return;
        }

        // Hologram fades from its emerge alpha back to fully opaque
        if (this.getFadeTicks() > 0) {
            // Worked values: fadeTicks 20 gives progress 0 and alpha 0.34; 10 gives 0.5 and 0.67;
            // 1 gives 0.95 and about 0.97. The last step then forces alpha to 1.0 and clears the
            // hologram flag.
            int fadeTicks = this.getFadeTicks();
            float progress = 1.0F - (fadeTicks / 20.0F);
            this.setHologramAlpha(Mth.m_14036_(0.34F + progress * 0.66F, 0.34F, 1.0F));
            this.setFadeTicks(fadeTicks - 1);
            if (fadeTicks <= 1) {
                this.setHologramAlpha(1.0F);
                this.setHologram(false);
            }
        }

        // Modes other than chase hold the entity still on every step with the same two calls the
        // emergence uses.
        if (!this.isChasing()) {
            this.m_20256_(Vec3.f_82478_);
            this.m_21573_().m_26573_();
        }

        // The value is read before the decrement. A counter of 1, or of 0 (setActionTicks never
        // stores below 0), reaches m_146870_ on that step. A counter of N gets there on the N-th
        // step.
        int actionTicks = this.getActionTicks();
        if (this.getMode() == MODE_HELLO || this.getMode() == MODE_COMEHERE || this.getMode() == MODE_CHASE) {
            this.setActionTicks(actionTicks - 1);
            if (actionTicks <= 1) {
                this.m_146870_();
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Returns false for every source and amount without calling super.
        return false;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The attack sound plays only when the inherited call reports a hit.
        boolean result = super.m_7327_(target);
        if (result) {
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.WRAITH_ATTACK.get(), SoundSource.HOSTILE, 1.2F, 1.0F);
        }
        return result;
    }

    @Override
    protected SoundEvent m_7515_() {
        return this.isChasing() ? ModSounds.WRAITH_LIVING.get() : ModSounds.WRAITH_IDLE.get();
    }

    @Override
    public int m_8100_() {
        // Returns 60 while chasing and 160 otherwise, so sounds are spaced more tightly during a
        // chase.
        return this.isChasing() ? 60 : 160;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.WRAITH_IDLE.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.WRAITH_IDLE.get();
    }

    @Override
    public boolean m_20147_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Left empty so the inherited behaviour never runs for this entity.
     */
    @Override
    protected void m_7324_(Entity entity) {
    }

    /**
     * Empty body: the x, y and z passed in are ignored.
     */
    @Override
    public void m_5997_(double x, double y, double z) {
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        if (this.isChasing()) {
            // Pitch varies randomly between 0.9 and 1.05. No step sound plays outside chase mode.
            this.m_5496_(ModSounds.WRAITH_WALK.get(), 0.45F, 0.9F + this.f_19796_.m_188501_() * 0.15F);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Mode", this.getMode());
        tag.m_128405_("ActionTicks", this.getActionTicks());
        tag.m_128379_("Hologram", this.isHologram());
        tag.m_128350_("HologramAlpha", this.getHologramAlpha());
        tag.m_128405_("EmergeTicks", this.getEmergeTicks());
        tag.m_128405_("FadeTicks", this.getFadeTicks());
        // Owner is written only when present, and m_7378_ only sets it when the key exists.
        this.getOwnerId().ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.setMode(tag.m_128451_("Mode"));
        this.setActionTicks(tag.m_128451_("ActionTicks"));
        this.setHologram(tag.m_128471_("Hologram"));
        // Falls back to a fully opaque alpha when the key is absent.
        this.setHologramAlpha(tag.m_128441_("HologramAlpha") ? tag.m_128457_("HologramAlpha") : 1.0F);
        this.setEmergeTicks(tag.m_128451_("EmergeTicks"));
        this.setFadeTicks(tag.m_128451_("FadeTicks"));
        if (tag.m_128403_("Owner")) {
            this.setOwnerId(tag.m_128342_("Owner"));
        }
    }

    public boolean isChasing() {
        return this.getMode() == MODE_CHASE;
    }

    public boolean isTvEmerging() {
        return this.getMode() == MODE_TV_EMERGE;
    }

    public int getMode() {
        return this.f_19804_.m_135370_(DATA_MODE);
    }

    private void setMode(int mode) {
        this.f_19804_.m_135381_(DATA_MODE, mode);
    }

    private int getActionTicks() {
        return this.f_19804_.m_135370_(DATA_ACTION_TICKS);
    }

    private void setActionTicks(int ticks) {
        // Like the emerge and fade setters, this clamps negative counts to 0, which is what lets
        // the countdowns in m_8107_ rest at zero.
        this.f_19804_.m_135381_(DATA_ACTION_TICKS, Math.max(0, ticks));
    }

    public Optional<UUID> getOwnerId() {
        return this.f_19804_.m_135370_(DATA_OWNER);
    }

    public void setOwnerId(UUID ownerId) {
        // Wraps the id with Optional.of, so this must not be given null. No setter clears the
        // owner.
        this.f_19804_.m_135381_(DATA_OWNER, Optional.of(ownerId));
    }

    public boolean isHologram() {
        return this.f_19804_.m_135370_(DATA_HOLOGRAM);
    }

    private void setHologram(boolean hologram) {
        this.f_19804_.m_135381_(DATA_HOLOGRAM, hologram);
    }

    public float getHologramAlpha() {
        return this.f_19804_.m_135370_(DATA_HOLOGRAM_ALPHA);
    }

    private void setHologramAlpha(float alpha) {
        // Every stored alpha is clamped to the range 0 to 1.
        this.f_19804_.m_135381_(DATA_HOLOGRAM_ALPHA, Mth.m_14036_(alpha, 0.0F, 1.0F));
    }

    private int getEmergeTicks() {
        return this.f_19804_.m_135370_(DATA_EMERGE_TICKS);
    }

    private void setEmergeTicks(int ticks) {
        this.f_19804_.m_135381_(DATA_EMERGE_TICKS, Math.max(0, ticks));
    }

    private int getFadeTicks() {
        return this.f_19804_.m_135370_(DATA_FADE_TICKS);
    }

    private void setFadeTicks(int ticks) {
        this.f_19804_.m_135381_(DATA_FADE_TICKS, Math.max(0, ticks));
    }

    /**
     * Returns null when there is no owner id, when the level is not a ServerLevel, or when the
     * lookup finds nothing living. The facing and targeting in m_8107_ are then skipped.
     */
    private LivingEntity getOwnerEntity() {
        Optional<UUID> owner = this.getOwnerId();
        if (owner.isEmpty() || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        return serverLevel.m_8791_(owner.get()) instanceof LivingEntity living ? living : null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Single controller named "main" with a transition value of 3. The predicate picks the
        // animation each time it is asked.
        controllers.add(new AnimationController<>(this, "main", 3, this::animationPredicate));
    }

    /**
     * Checked in priority order: emergence, hello, come-here, f_20911_, movement, idle. Hello and
     * come-here therefore override walking, and the head-crack animation overrides everything
     * while emerging.
     */
    private PlayState animationPredicate(AnimationState<WraithEntity> state) {
        if (this.isTvEmerging()) {
            return state.setAndContinue(HEADCRACK);
        }
        if (this.getMode() == MODE_HELLO) {
            return state.setAndContinue(HELLO);
        }
        if (this.getMode() == MODE_COMEHERE) {
            return state.setAndContinue(COMEHERE);
        }
        if (this.f_20911_) {
            return state.setAndContinue(ATTACK);
        }
        if (state.isMoving()) {
            return state.setAndContinue(WALK);
        }
        return state.setAndContinue(IDLE);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
