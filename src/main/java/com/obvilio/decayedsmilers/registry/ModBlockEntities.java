/*
 * Registers one block-entity type named decay_tv. It binds DecayTvBlockEntity's constructor to the
 * TV block from ModBlocks.
 */
package com.obvilio.decayedsmilers.registry;

import com.obvilio.decayedsmilers.block.entity.DecayTvBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "decayed_smilers");

    /**
     * The supplier calls ModBlocks.DECAY_TV.get(), which works only once that block's registry
     * entry exists. The supplier must not run before the blocks are registered.
     */
    public static final RegistryObject<BlockEntityType<DecayTvBlockEntity>> DECAY_TV =
            BLOCK_ENTITIES.register("decay_tv", () -> BlockEntityType.Builder
                    .m_155273_(DecayTvBlockEntity::new, ModBlocks.DECAY_TV.get())
                    .m_58966_(null));

    private ModBlockEntities() {
    }
}
