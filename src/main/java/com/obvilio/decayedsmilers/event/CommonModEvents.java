/*
 * Supplies attribute sets for the two custom entity types when the attribute-creation event fires.
 * Each type from ModEntities is paired with what its entity class's createAttributes builder
 * produces.
 */
package com.obvilio.decayedsmilers.event;

import com.obvilio.decayedsmilers.entity.DecayedSmilerEntity;
import com.obvilio.decayedsmilers.entity.WraithEntity;
import com.obvilio.decayedsmilers.registry.ModEntities;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Setting bus = MOD puts this class on the mod-specific event bus, where the attribute event is
 * posted, rather than the game bus.
 */
@Mod.EventBusSubscriber(modid = "decayed_smilers", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CommonModEvents {
    private CommonModEvents() {
    }

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.DECAYED_SMILER.get(), DecayedSmilerEntity.createAttributes().m_22265_());
        event.put(ModEntities.WRAITH.get(), WraithEntity.createAttributes().m_22265_());
    }
}
