/*
 * Defines a GeckoLib-animated monster that can be started as a translucent figure coming out of a
 * TV screen, ignoring damage until it turns solid, then chasing the player or entity whose UUID it
 * was given for a limited time. startFromTv sets the starting state, and m_8107_ moves it through
 * three countdowns in order: emerge, fade, then chase, calling m_146870_ when the chase runs out.
 * The synced data fields hold all of this state; the goals, damage check, step sound and animation
 * predicate read them, and m_7380_/m_7378_ copy them to and from NBT.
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
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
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

public class DecayedSmilerEntity extends Monster implements GeoEntity {
    /**
     * Synced data keys for the TV state; every read and write goes through the getters and setters
     * below, which clamp values before storing them.
     */
    private static final EntityDataAccessor<Boolean> DATA_EMERGING = SynchedEntityData.m_135353_(
            DecayedSmilerEntity.class,
            EntityDataSerializers.f_135035_
    );
    private static final EntityDataAccessor<Boolean> DATA_HOLOGRAM = SynchedEntityData.m_135353_(
            DecayedSmilerEntity.class,
            EntityDataSerializers.f_135035_
    );
    private static final EntityDataAccessor<Float> DATA_HOLOGRAM_ALPHA = SynchedEntityData.m_135353_(
            DecayedSmilerEntity.class,
            EntityDataSerializers.f_135029_
    );
    private static final EntityDataAccessor<Integer> DATA_EMERGE_TICKS = SynchedEntityData.m_135353_(
            DecayedSmilerEntity.class,
            EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Integer> DATA_FADE_TICKS = SynchedEntityData.m_135353_(
            DecayedSmilerEntity.class,
            EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Integer> DATA_CHASE_TICKS = SynchedEntityData.m_135353_(
            DecayedSmilerEntity.class,
            EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER = SynchedEntityData.m_135353_(
            DecayedSmilerEntity.class,
            EntityDataSerializers.f_135041_
    );

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("attack");
    private static final RawAnimation TVSCREEN = RawAnimation.begin().thenPlay("TVSCREEN");

    /**
     * Per-instance GeckoLib animation state, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public DecayedSmilerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 15;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 900.0D)
                .m_22268_(Attributes.f_22279_, 0.38D)
                .m_22268_(Attributes.f_22281_, 6.4D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 0.65D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Melee attack is blocked while emerging, so the entity cannot hit anything while it is
        // still coming out of the screen.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.25D, true) {
            @Override
            public boolean m_8036_() {
                return !isEmerging() && super.m_8036_();
            }
        });
        // Wandering is blocked while emerging and for as long as chase ticks remain, so it does
        // not stroll away from the owner it is chasing.
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8D) {
            @Override
            public boolean m_8036_() {
                return !isEmerging() && getChaseTicks() <= 0 && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 24.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults describe an ordinary spawn: solid, fully opaque, no countdowns and no owner, so
        // none of the TV logic in m_8107_ runs.
        this.f_19804_.m_135372_(DATA_EMERGING, false);
        this.f_19804_.m_135372_(DATA_HOLOGRAM, false);
        this.f_19804_.m_135372_(DATA_HOLOGRAM_ALPHA, 1.0F);
        this.f_19804_.m_135372_(DATA_EMERGE_TICKS, 0);
        this.f_19804_.m_135372_(DATA_FADE_TICKS, 0);
        this.f_19804_.m_135372_(DATA_CHASE_TICKS, 0);
        this.f_19804_.m_135372_(DATA_OWNER, Optional.empty());
    }

    /**
     * Must run before the countdowns start. The owner UUID must not be null, since Optional.of
     * throws on null. Alpha starts at 0.34, the same floor the fade step later clamps to.
     */
    public void startFromTv(UUID ownerId) {
        setOwnerId(ownerId);
        setEmerging(true);
        setHologram(true);
        setHologramAlpha(0.34F);
        setEmergeTicks(DecayedSmilersConfig.SMILER_TVSCREEN_TICKS); // 2.65s @ 20 TPS
        setFadeTicks(0);
        setChaseTicks(DecayedSmilersConfig.SMILER_TV_CHASE_TICKS); // 38.15s @ 20 TPS
        // Hovers without gravity while emerging from the screen
        this.m_146915_(false);
        this.m_20242_(true);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Returns early when the level's f_46443_ flag is set, so the countdowns advance only
        // where it is false; synced data carries the results across.
        if (this.m_9236_().f_46443_) {
            return;
        }

        // While emerging, movement and navigation are cleared and the early return stops the fade
        // and chase blocks. The chase countdown is therefore held until emerging ends.
        if (isEmerging()) {
            this.m_20256_(Vec3.f_82478_);
            this.m_21573_().m_26573_();
            setEmergeTicks(getEmergeTicks() - 1);
            // On the last emerge tick the fade countdown is armed, so fading starts on the next
            // call.
            if (getEmergeTicks() <= 0) {
                setEmerging(false);
                setFadeTicks(DecayedSmilersConfig.SMILER_HOLOGRAM_FADE_TICKS);
                this.m_146915_(true);
                this.m_20242_(false);
            }
            return;
        }

        if (getFadeTicks() > 0) {
            int fadeTicks = getFadeTicks();
            // The fade maps remaining ticks onto alpha with a fixed divisor of 20, whatever the
            // configured fade length. Examples: 20 ticks gives progress 0 and alpha 0.34, 10 ticks
            // gives 0.5 and 0.67, and 1 tick gives 0.95 and about 0.97. Counts above 20 give
            // negative progress, which the clamp holds at 0.34.
            float progress = 1.0F - (fadeTicks / 20.0F);
            setHologramAlpha(Mth.m_14036_(0.34F + progress * 0.66F, 0.34F, 1.0F));
            setFadeTicks(fadeTicks - 1);
            // The check uses the value read before the decrement, so the pass that reaches zero
            // also sets alpha to exactly 1.0 and clears the hologram flag, which allows damage
            // again.
            if (fadeTicks <= 1) {
                setHologramAlpha(1.0F);
                setHologram(false);
                this.m_146915_(false);
            }
        }

        // This block also runs while fading. Each pass retargets the owner if it can be found and
        // is alive, so other targets picked by the target goals are overridden until the countdown
        // ends.
        int chaseTicks = getChaseTicks();
        if (chaseTicks > 0) {
            LivingEntity targetOwner = getOwnerEntity();
            if (targetOwner != null && targetOwner.m_6084_()) {
                this.m_6710_(targetOwner);
            }
            setChaseTicks(chaseTicks - 1);
            // When the count read was 1, this pass is the last, and m_146870_ is called on this
            // entity.
            if (chaseTicks <= 1) {
                this.m_146870_();
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Hologram or emerging entities reject all damage and return false before super is
        // reached.
        if (isHologram() || isEmerging()) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean result = super.m_7327_(target);
        // The attack sound plays only when super reports a hit. Pitch is 0.92 plus a random
        // fraction of up to 0.15, so about 0.92 to 1.07.
        if (result) {
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.SMILER_ATTACK.get(), SoundSource.HOSTILE, 1.2F, 0.92F + this.f_19796_.m_188501_() * 0.15F);
        }
        return result;
    }

    @Override
    protected SoundEvent m_7515_() {
        return ModSounds.SMILER_LIVING.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return ModSounds.SMILER_IDLE.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.SMILER_IDLE.get();
    }

    @Override
    public int m_8100_() {
        return 160;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        // Footsteps are silent while emerging. Otherwise pitch is 0.85 plus up to 0.2 of random
        // spread.
        if (!isEmerging()) {
            this.m_5496_(ModSounds.SMILER_WALK.get(), 0.45F, 0.85F + this.f_19796_.m_188501_() * 0.2F);
        }
    }

    @Override
    public void m_7380_(CompoundTag compoundTag) {
        super.m_7380_(compoundTag);
        compoundTag.m_128379_("Emerging", isEmerging());
        compoundTag.m_128379_("Hologram", isHologram());
        compoundTag.m_128350_("HologramAlpha", getHologramAlpha());
        compoundTag.m_128405_("EmergeTicks", getEmergeTicks());
        compoundTag.m_128405_("FadeTicks", getFadeTicks());
        compoundTag.m_128405_("ChaseTicks", getChaseTicks());
        // Owner is written only when present, and m_7378_ sets it only when the tag exists, so an
        // entity without an owner keeps the empty default.
        getOwnerId().ifPresent(uuid -> compoundTag.m_128362_("Owner", uuid));
    }

    @Override
    public void m_7378_(CompoundTag compoundTag) {
        super.m_7378_(compoundTag);
        setEmerging(compoundTag.m_128471_("Emerging"));
        setHologram(compoundTag.m_128471_("Hologram"));
        // A missing alpha key loads as fully opaque rather than through the tag reader's default.
        setHologramAlpha(compoundTag.m_128441_("HologramAlpha") ? compoundTag.m_128457_("HologramAlpha") : 1.0F);
        // Tick values pass through the clamping setters, so a negative stored count loads as 0.
        setEmergeTicks(compoundTag.m_128451_("EmergeTicks"));
        setFadeTicks(compoundTag.m_128451_("FadeTicks"));
        setChaseTicks(compoundTag.m_128451_("ChaseTicks"));
        if (compoundTag.m_128403_("Owner")) {
            setOwnerId(compoundTag.m_128342_("Owner"));
        }
    }

    public boolean isEmerging() {
        return this.f_19804_.m_135370_(DATA_EMERGING);
    }

    private void setEmerging(boolean emerging) {
        this.f_19804_.m_135381_(DATA_EMERGING, emerging);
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
        // Every alpha write is clamped to 0..1, so getHologramAlpha never returns a value outside
        // that range.
        this.f_19804_.m_135381_(DATA_HOLOGRAM_ALPHA, Mth.m_14036_(alpha, 0.0F, 1.0F));
    }

    private int getEmergeTicks() {
        return this.f_19804_.m_135370_(DATA_EMERGE_TICKS);
    }

    private void setEmergeTicks(int ticks) {
        // Tick counts are floored at 0. The countdown checks in m_8107_ rely on this, since zero
        // means inactive.
        this.f_19804_.m_135381_(DATA_EMERGE_TICKS, Math.max(0, ticks));
    }

    private int getFadeTicks() {
        return this.f_19804_.m_135370_(DATA_FADE_TICKS);
    }

    private void setFadeTicks(int ticks) {
        this.f_19804_.m_135381_(DATA_FADE_TICKS, Math.max(0, ticks));
    }

    public int getChaseTicks() {
        return this.f_19804_.m_135370_(DATA_CHASE_TICKS);
    }

    private void setChaseTicks(int ticks) {
        this.f_19804_.m_135381_(DATA_CHASE_TICKS, Math.max(0, ticks));
    }

    public Optional<UUID> getOwnerId() {
        return this.f_19804_.m_135370_(DATA_OWNER);
    }

    public void setOwnerId(UUID ownerId) {
        this.f_19804_.m_135381_(DATA_OWNER, Optional.of(ownerId));
    }

    /**
     * Returns null when there is no owner id, the level is not a ServerLevel, or the UUID lookup
     * finds no LivingEntity. The chase step then just counts down without retargeting.
     */
    private LivingEntity getOwnerEntity() {
        Optional<UUID> ownerId = getOwnerId();
        if (ownerId.isEmpty() || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        Entity entity = serverLevel.m_8791_(ownerId.get());
        return entity instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller named "main" uses 3 as its transition setting and animationPredicate to
        // choose a clip.
        controllers.add(new AnimationController<>(this, "main", 3, this::animationPredicate));
    }

    /**
     * Checks run in order of priority: the emerge clip beats attack, attack beats walking, and
     * idle is the fallback. An emerging entity therefore always shows TVSCREEN, even if its
     * f_20911_ flag is set.
     */
    private PlayState animationPredicate(AnimationState<DecayedSmilerEntity> state) {
        if (isEmerging()) {
            return state.setAndContinue(TVSCREEN);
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
