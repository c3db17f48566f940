// Part of the stand-in for Minecraft (stubs/): draws an entity type.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    /** shadowRadius */
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public float getShadowRadius() {
        return f_114477_;
    }

    public abstract ResourceLocation getTextureLocation(T entity);
}
