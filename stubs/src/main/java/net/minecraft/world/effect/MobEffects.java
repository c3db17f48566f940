// Part of the stand-in for Minecraft (stubs/): the effects the mod gives.
package net.minecraft.world.effect;

public final class MobEffects {
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = new MobEffect("minecraft:slowness");
    /** DARKNESS */
    public static final MobEffect f_216964_ = new MobEffect("minecraft:darkness");

    private MobEffects() {
    }
}
