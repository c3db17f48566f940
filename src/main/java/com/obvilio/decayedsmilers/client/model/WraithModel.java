/*
 * Gives GeckoLib fixed geometry, texture and animation locations for WraithEntity, using the
 * decayed_wraithcat assets. The paths are the same for every wraith, whatever its state.
 */
package com.obvilio.decayedsmilers.client.model;

import com.obvilio.decayedsmilers.DecayedSmilersMod;
import com.obvilio.decayedsmilers.entity.WraithEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WraithModel extends GeoModel<WraithEntity> {
    @Override
    public ResourceLocation getModelResource(WraithEntity animatable) {
        return DecayedSmilersMod.id("geo/decayed_wraithcat.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(WraithEntity animatable) {
        return DecayedSmilersMod.id("textures/entity/decayed_wraithcat.png");
    }

    @Override
    public ResourceLocation getAnimationResource(WraithEntity animatable) {
        return DecayedSmilersMod.id("animations/decayed_wraithcat.animation.json");
    }
}
