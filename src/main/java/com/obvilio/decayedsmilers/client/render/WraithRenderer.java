/*
 * Draws the wraith with its GeckoLib model and sets f_114477_ to 0.45F. When the entity is a
 * hologram, it uses the m_110473_ render type and a red tint with alpha from the entity.
 */
package com.obvilio.decayedsmilers.client.render;

import com.obvilio.decayedsmilers.client.model.WraithModel;
import com.obvilio.decayedsmilers.entity.WraithEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class WraithRenderer extends GeoEntityRenderer<WraithEntity> {
    public WraithRenderer(EntityRendererProvider.Context context) {
        super(context, new WraithModel());
        this.f_114477_ = 0.45F;
    }

    @Override
    public RenderType getRenderType(WraithEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return animatable.isHologram()
                ? RenderType.m_110473_(texture)
                : super.getRenderType(animatable, texture, bufferSource, partialTick);
    }

    @Override
    public Color getRenderColor(WraithEntity animatable, float partialTick, int packedLight) {
        if (animatable.isHologram()) {
            // The RGB values 0.80, 0.10 and 0.15 give a strong red cast, and the alpha comes from
            // getHologramAlpha on each render call.
            return Color.ofRGBA(0.80F, 0.10F, 0.15F, animatable.getHologramAlpha());
        }
        return Color.WHITE;
    }
}
