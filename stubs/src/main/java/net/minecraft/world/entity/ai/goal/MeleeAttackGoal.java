// Part of the stand-in for Minecraft (stubs/): steps the mob toward its living target and hits it within reach, at most once a second.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.phys.Vec3;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private double stepDistance;
    private int attackCooldown;

    /**
     * The last argument is ignored; in Minecraft it lets the mob keep chasing a target it cannot
     * see.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.getTarget();
        return target != null && target.m_6084_() && target.m_9236_() == mob.m_9236_();
    }

    @Override
    public void start() {
        attackCooldown = 0;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        Vec3 toTarget = target.m_20182_().m_82546_(mob.m_20182_());
        double distance = Math.sqrt(toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_);
        double reach = mob.m_6095_().getWidth() * 2.0F;
        reach = Math.sqrt(reach * reach + target.m_6095_().getWidth());
        mob.m_146922_(LookControl.yawToward(mob, target));
        if (distance > reach) {
            double step = Math.min(mob.getAttributeValue(Attributes.f_22279_) * speedModifier, distance - reach);
            Vec3 move = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_).m_82541_().m_82490_(step);
            // Jumps straight there, taking the target's height; Minecraft walks a path through its
            // navigation instead.
            mob.setPos(mob.m_20185_() + move.f_82479_, target.m_20186_(), mob.m_20189_() + move.f_82481_);
            for (stepDistance += step; stepDistance >= 1.0; stepDistance -= 1.0) {
                mob.playStepSoundAt(mob.m_20183_());
            }
            distance -= step;
        }
        attackCooldown = Math.max(0, attackCooldown - 1);
        if (distance <= reach && attackCooldown <= 0) {
            attackCooldown = 20;
            mob.swingMainHand();
            mob.m_7327_(target);
        }
    }
}
