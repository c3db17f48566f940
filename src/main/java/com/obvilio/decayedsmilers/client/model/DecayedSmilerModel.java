/*
 * Gives GeckoLib fixed geometry, texture and animation locations for DecayedSmilerEntity, built
 * with DecayedSmilersMod.id. The paths never depend on the entity's state, so every smiler uses
 * the same assets.
 */
package com.obvilio.decayedsmilers.client.model;

import com.obvilio.decayedsmilers.DecayedSmilersMod;
import com.obvilio.decayedsmilers.entity.DecayedSmilerEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DecayedSmilerModel extends GeoModel<DecayedSmilerEntity> {
    @Override
    public ResourceLocation getModelResource(DecayedSmilerEntity animatable) {
        return DecayedSmilersMod.id("geo/decayed_smiler.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(DecayedSmilerEntity animatable) {
        return DecayedSmilersMod.id("textures/entity/decayed_smiler.png");
    }

    @Override
    public ResourceLocation getAnimationResource(DecayedSmilerEntity animatable) {
        return DecayedSmilersMod.id("animations/decayed_smiler.animation.json");
    }
}
