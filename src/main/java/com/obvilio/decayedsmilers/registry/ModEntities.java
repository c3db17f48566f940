/*
 * Registers the two monster entity types. Each is built from its entity class constructor with the
 * same builder chain and named by a mod-namespaced id string.
 */
package com.obvilio.decayedsmilers.registry;

import com.obvilio.decayedsmilers.DecayedSmilersMod;
import com.obvilio.decayedsmilers.entity.DecayedSmilerEntity;
import com.obvilio.decayedsmilers.entity.WraithEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "decayed_smilers");

    /**
     * The two types differ only in the constructor, the first pair of floats and the id string.
     * The 96 and 2 values are the same for both.
     */
    public static final RegistryObject<EntityType<DecayedSmilerEntity>> DECAYED_SMILER =
            ENTITIES.register("decayed_smiler", () -> EntityType.Builder.m_20704_(DecayedSmilerEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.2F, 2.8F)
                    .m_20702_(96)
                    .m_20717_(2)
                    .m_20712_(DecayedSmilersMod.id("decayed_smiler").toString()));

    /**
     * The id string passed last is built from the same path as the registry name, here wraith.
     */
    public static final RegistryObject<EntityType<WraithEntity>> WRAITH =
            ENTITIES.register("wraith", () -> EntityType.Builder.m_20704_(WraithEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.1F, 2.2F)
                    .m_20702_(96)
                    .m_20717_(2)
                    .m_20712_(DecayedSmilersMod.id("wraith").toString()));

    private ModEntities() {
    }
}
