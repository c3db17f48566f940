/*
 * Binds the mod's two entity types and its TV block entity to their GeckoLib renderers during
 * renderer registration on the mod event bus.
 */
package com.obvilio.decayedsmilers.client;

import com.obvilio.decayedsmilers.client.render.DecayedSmilerRenderer;
import com.obvilio.decayedsmilers.client.render.TvBlockRenderer;
import com.obvilio.decayedsmilers.client.render.WraithRenderer;
import com.obvilio.decayedsmilers.registry.ModBlockEntities;
import com.obvilio.decayedsmilers.registry.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "decayed_smilers", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.DECAYED_SMILER.get(), DecayedSmilerRenderer::new);
        event.registerEntityRenderer(ModEntities.WRAITH.get(), WraithRenderer::new);
        // The renderer context is ignored here, because TvBlockRenderer needs only its model and
        // is built with no arguments.
        event.registerBlockEntityRenderer(ModBlockEntities.DECAY_TV.get(), context -> new TvBlockRenderer());
    }
}
