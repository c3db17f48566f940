// Part of the stand-in for Minecraft (stubs/): a mob with goals, a target and ambient sounds.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/**
 * Runs target and goal selectors in aiStep on the server unless AI is off, and plays the ambient
 * sound on a fixed timer.
 */
public abstract class Mob extends LivingEntity {
    /** goalSelector */
    protected final GoalSelector f_21345_ = new GoalSelector();
    /** targetSelector */
    protected final GoalSelector f_21346_ = new GoalSelector();
    /** xpReward */
    protected int f_21364_;
    private final LookControl lookControl = new LookControl(this);
    private final PathNavigation navigation = new PathNavigation(this);
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    /** registerGoals */
    protected void m_8099_() {
    }

    @Override
    public void tick() {
        super.tick();
        // The ambient sound plays exactly every interval ticks here, unlike Minecraft, which rolls
        // a random chance that grows with the timer.
        if (!m_9236_().f_46443_ && m_6084_() && ++ambientSoundTime >= m_8100_()) {
            ambientSoundTime = 0;
            SoundEvent sound = m_7515_();
            if (sound != null) {
                m_5496_(sound, 1.0F, 1.0F);
            }
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!noAi && !m_9236_().f_46443_) {
            f_21346_.tick();
            f_21345_.tick();
        }
    }

    /** getAmbientSound */
    protected SoundEvent m_7515_() {
        return null;
    }

    /** getAmbientSoundInterval */
    public int m_8100_() {
        return 80;
    }

    /** doHurtTarget: ATTACK_DAMAGE as a mob attack */
    public boolean m_7327_(Entity target) {
        float damage = (float) getAttributeValue(Attributes.f_22281_);
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }

    /** setTarget */
    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public LivingEntity getTarget() {
        return target;
    }

    /** lookAt(entity, maxYaw, maxPitch) */
    public void m_21391_(Entity entity, float maxYaw, float maxPitch) {
        // Only the yaw is set, at once; the limits and pitch are ignored, unlike Minecraft, which
        // turns by at most maxYaw and maxPitch.
        m_146922_(LookControl.yawToward(this, entity));
    }

    /** getLookControl() */
    public LookControl m_21563_() {
        return lookControl;
    }

    /** getNavigation() */
    public PathNavigation m_21573_() {
        return navigation;
    }

    /** setNoAi */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean isNoAi() {
        return noAi;
    }

    /** setPersistenceRequired */
    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public void swingMainHand() {
        m_21011_(InteractionHand.MAIN_HAND, true);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("NoAI", noAi);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        noAi = tag.m_128471_("NoAI");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
    }
}
