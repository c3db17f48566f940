// Part of the stand-in for Minecraft (stubs/): turns a mob's head toward something.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public static float yawToward(Entity from, Entity to) {
        double dx = to.m_20185_() - from.m_20185_();
        double dz = to.m_20189_() - from.m_20189_();
        return (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
    }

    /** setLookAt(entity, maxYaw, maxPitch) */
    public void m_24960_(Entity entity, float maxYaw, float maxPitch) {
        mob.f_20885_ = yawToward(mob, entity);
    }
}
