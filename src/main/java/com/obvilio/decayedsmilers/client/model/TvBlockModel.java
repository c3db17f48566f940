/*
 * Supplies the TV's GeckoLib assets and picks its screen texture from the block entity's smile
 * progress, face variant and tick count. The model and animation paths are fixed.
 */
package com.obvilio.decayedsmilers.client.model;

import com.obvilio.decayedsmilers.DecayedSmilersMod;
import com.obvilio.decayedsmilers.block.entity.DecayTvBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TvBlockModel extends GeoModel<DecayTvBlockEntity> {
    private static final ResourceLocation NORMAL = DecayedSmilersMod.id("textures/block/tv_normal.png");
    private static final ResourceLocation SMILEY = DecayedSmilersMod.id("textures/block/tv_smiley.png");
    private static final ResourceLocation WRAITH = DecayedSmilersMod.id("textures/block/tv_wraith.png");

    @Override
    public ResourceLocation getModelResource(DecayTvBlockEntity animatable) {
        return DecayedSmilersMod.id("geo/tv.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(DecayTvBlockEntity animatable) {
        float progress = animatable.getSmileProgress();
        // Any progress at or below 0.01 shows the normal screen, whatever the face variant is.
        if (progress <= 0.01F) {
            return NORMAL;
        }

        // Only variant 1 selects the wraith face, and every other value falls back to the smiley.
        ResourceLocation face = animatable.getFaceVariant() == 1 ? WRAITH : SMILEY;
        if (progress >= 0.99F) {
            return face;
        }

        // Flicker between the face and the normal screen; the face shows longer as progress grows
        int smileFrames = Math.max(1, Math.round(progress * 8.0F));
        return animatable.getTicks() % 8 < smileFrames ? face : NORMAL;
    }

    @Override
    public ResourceLocation getAnimationResource(DecayTvBlockEntity animatable) {
        return DecayedSmilersMod.id("animations/tv.animation.json");
    }
}
