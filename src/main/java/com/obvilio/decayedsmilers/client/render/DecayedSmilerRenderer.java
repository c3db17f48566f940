/*
 * Draws the decayed smiler with its GeckoLib model and sets f_114477_ to 0.75F. When the entity
 * reports it is a hologram, it switches to the m_110473_ render type and tints the model, with
 * alpha taken from the entity.
 */
package com.obvilio.decayedsmilers.client.render;

import com.obvilio.decayedsmilers.client.model.DecayedSmilerModel;
import com.obvilio.decayedsmilers.entity.DecayedSmilerEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DecayedSmilerRenderer extends GeoEntityRenderer<DecayedSmilerEntity> {
    public DecayedSmilerRenderer(EntityRendererProvider.Context context) {
        super(context, new DecayedSmilerModel());
        this.f_114477_ = 0.75F;
    }

    @Override
    public RenderType getRenderType(DecayedSmilerEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // Non-hologram entities keep GeckoLib's default render type for the texture.
        return animatable.isHologram()
                ? RenderType.m_110473_(texture)
                : super.getRenderType(animatable, texture, bufferSource, partialTick);
    }

    @Override
    public Color getRenderColor(DecayedSmilerEntity animatable, float partialTick, int packedLight) {
        if (animatable.isHologram()) {
            // The RGB values 0.78, 0.92 and 1.0 give a pale blue cast. Transparency comes entirely
            // from getHologramAlpha, which is read on each render call.
            return Color.ofRGBA(0.78F, 0.92F, 1.0F, animatable.getHologramAlpha());
        }
        return Color.WHITE;
    }
}
