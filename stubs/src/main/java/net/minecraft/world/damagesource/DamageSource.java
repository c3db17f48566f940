// Part of the stand-in for Minecraft (stubs/): a kind of damage and who dealt it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity attacker;

    public DamageSource(String type, Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public String getMsgId() {
        return type;
    }

    public Entity getEntity() {
        return attacker;
    }
}
