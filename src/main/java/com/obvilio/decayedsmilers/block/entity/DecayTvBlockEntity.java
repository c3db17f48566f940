/*
 * Holds the per-TV scene state behind a DecayTvBlock: owner, face variant, smile progress from 0
 * to 1, active and used flags, and a tick counter. prepare resets a TV to an idle, unused scene.
 * startScene activates it and restarts the counter, which the block's ticker then advances once
 * per tick while active. finishScene stops the scene but keeps the TV marked used. Each state
 * change goes through sync, and the same save method feeds both disk saving and the client update
 * tag.
 */
package com.obvilio.decayedsmilers.block.entity;

import com.obvilio.decayedsmilers.registry.ModBlockEntities;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DecayTvBlockEntity extends BlockEntity implements GeoBlockEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * active gates the tick counter; used stays true from startScene onward until prepare clears
     * it.
     */
    private boolean active;
    private boolean used;
    private boolean firstScene;
    private float smileProgress;
    private int faceVariant;
    private UUID sceneOwner;
    /**
     * Ticks counted since the last startScene; the count keeps its value when the scene finishes,
     * and prepare does not reset it.
     */
    private int ticks;

    public DecayTvBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DECAY_TV.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, DecayTvBlockEntity tv) {
        if (tv.active) {
            tv.ticks++;
        }
    }

    public void prepare(UUID ownerId, boolean firstScene) {
        // This overload always uses face variant 0.
        prepare(ownerId, firstScene, 0);
    }

    public void prepare(UUID ownerId, boolean firstScene, int faceVariant) {
        this.sceneOwner = ownerId;
        this.firstScene = firstScene;
        this.faceVariant = faceVariant;
        this.active = false;
        this.used = false;
        this.smileProgress = 0.0F;
        sync();
    }

    public void startScene(UUID ownerId, boolean firstScene) {
        // Unlike the prepare shortcut, this overload keeps the current face variant.
        startScene(ownerId, firstScene, this.faceVariant);
    }

    public void startScene(UUID ownerId, boolean firstScene, int faceVariant) {
        this.sceneOwner = ownerId;
        this.firstScene = firstScene;
        this.faceVariant = faceVariant;
        this.active = true;
        this.used = true;
        this.ticks = 0;
        // A first scene keeps its existing progress, which prepare had set to 0; any later scene
        // starts at full progress of 1.0.
        if (!firstScene) {
            this.smileProgress = 1.0F;
        }
        sync();
    }

    public void finishScene() {
        this.active = false;
        this.used = true;
        sync();
    }

    public void setSmileProgress(float smileProgress) {
        float clamped = Mth.m_14036_(smileProgress, 0.0F, 1.0F);
        // Changes of 0.01 or less are dropped without a sync. Because the comparison is against
        // the stored value, a slow rise still lands: from 0.50, a request of 0.51 is ignored but
        // 0.515 is stored. A request of 1.7 is clamped to 1.0 first.
        if (Math.abs(this.smileProgress - clamped) > 0.01F) {
            this.smileProgress = clamped;
            sync();
        }
    }

    public float getSmileProgress() {
        return smileProgress;
    }

    public int getFaceVariant() {
        return faceVariant;
    }

    public void setFaceVariant(int faceVariant) {
        if (this.faceVariant != faceVariant) {
            this.faceVariant = faceVariant;
            sync();
        }
    }

    public boolean isActive() {
        return active;
    }

    public boolean isUsed() {
        return used;
    }

    public boolean isFirstScene() {
        return firstScene;
    }

    public Optional<UUID> getSceneOwner() {
        return Optional.ofNullable(sceneOwner);
    }

    public int getTicks() {
        return ticks;
    }

    public void syncFromPacket(float progress, int faceVariant) {
        // Writes the values directly without calling sync, so nothing is marked changed or sent
        // on.
        this.faceVariant = faceVariant;
        this.smileProgress = Mth.m_14036_(progress, 0.0F, 1.0F);
    }

    private void sync() {
        // m_6596_ runs even without a level; the m_7260_ call happens only on a level whose
        // f_46443_ flag is false, passing the same state as old and new with flag 2.
        m_6596_();
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            BlockState state = m_58900_();
            this.f_58857_.m_7260_(this.f_58858_, state, state, 2);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Active", active);
        tag.m_128379_("Used", used);
        tag.m_128379_("FirstScene", firstScene);
        tag.m_128350_("SmileProgress", smileProgress);
        tag.m_128405_("FaceVariant", faceVariant);
        tag.m_128405_("Ticks", ticks);
        // SceneOwner is written only when set; loading a tag without it leaves the owner null,
        // which getSceneOwner reports as empty.
        if (sceneOwner != null) {
            tag.m_128362_("SceneOwner", sceneOwner);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        active = tag.m_128471_("Active");
        used = tag.m_128471_("Used");
        firstScene = tag.m_128471_("FirstScene");
        smileProgress = tag.m_128457_("SmileProgress");
        faceVariant = tag.m_128451_("FaceVariant");
        ticks = tag.m_128451_("Ticks");
        sceneOwner = tag.m_128403_("SceneOwner") ? tag.m_128342_("SceneOwner") : null;
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // The update tag reuses the full save data, so owner, ticks and all flags go to the
        // client.
        m_183515_(tag);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // No animation controllers are registered.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
