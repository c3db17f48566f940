// Part of the stand-in for Minecraft (stubs/): a living entity: health, attributes, effects, swinging, line of sight.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Adds health, attributes from the type's default supplier, ticking effects, a six-tick swing and
 * a sampled line-of-sight check to the plain entity.
 */
public abstract class LivingEntity extends Entity {
    /** yHeadRot */
    public float f_20885_;
    /** yHeadRotO */
    public float f_20886_;
    /** swinging */
    public boolean f_20911_;
    private int swingTime;
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, net.minecraft.world.level.Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type).createInstances();
        this.health = getMaxHealth();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.f_22276_);
    }

    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? attribute.getDefaultValue() : instance.getValue();
    }

    /** getAttribute */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getRandom() */
    public RandomSource m_217043_() {
        return f_19796_;
    }

    @Override
    public void tick() {
        super.tick();
        f_20886_ = f_20885_;
        m_8107_();
        effects.values().removeIf(MobEffectInstance::tickDown);
        if (f_20911_ && ++swingTime >= 6) {
            f_20911_ = false;
            swingTime = 0;
        }
    }

    /** aiStep() */
    public void m_8107_() {
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    /** hurt: lowers health, plays the hurt sound, and the death sound when it dies */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Every hit lands in full here, with no armor and no invulnerable ticks after a hit,
        // unlike Minecraft, which then ignores weaker hits for a while.
        if (m_20147_() || isRemoved() || health <= 0.0F) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        f_19864_ = true;
        SoundEvent hurt = m_7975_(source);
        if (hurt != null) {
            m_5496_(hurt, 1.0F, 1.0F);
        }
        if (health <= 0.0F) {
            SoundEvent death = m_5592_();
            if (death != null) {
                m_5496_(death, 1.0F, 1.0F);
            }
            die(source);
        }
        return true;
    }

    protected void die(DamageSource source) {
        // Death discards the entity at once, unlike Minecraft, which plays a death animation and
        // drops loot before removal.
        m_146870_();
    }

    /** getHurtSound */
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    /** getDeathSound */
    protected SoundEvent m_5592_() {
        return null;
    }

    /** swing(hand, updateSelf) */
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        f_20911_ = true;
        swingTime = 0;
    }

    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) {
        // A new effect replaces any active one of the same kind, unlike Minecraft, which keeps the
        // stronger amplifier and longer duration.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffects() {
        return effects;
    }

    /** hasLineOfSight: no block with collision between the two eyes */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        double distance = from.m_82554_(to);
        if (distance > 128.0) {
            return false;
        }
        Vec3 step = to.m_82546_(from).m_82541_().m_82490_(0.25);
        Vec3 point = from;
        for (double travelled = 0.0; travelled < distance; travelled += 0.25) {
            BlockState state = m_9236_().m_8055_(BlockPos.containing(point.f_82479_, point.f_82480_, point.f_82481_));
            if (!state.m_60795_() && state.getBlock().hasCollision()) {
                return false;
            }
            point = point.m_82520_(step.f_82479_, step.f_82480_, step.f_82481_);
        }
        return true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            health = tag.m_128457_("Health");
        }
    }
}
