/*
 * Declares two custom blocks, DecayTvBlock and WhiteExitDoorBlock, on a deferred register for the
 * decayed_smilers namespace. Each block is built lazily from a chain of behaviour properties when
 * the register fires.
 */
package com.obvilio.decayedsmilers.registry;

import com.obvilio.decayedsmilers.block.DecayTvBlock;
import com.obvilio.decayedsmilers.block.WhiteExitDoorBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "decayed_smilers");

    /**
     * Both blocks share the same -1.0F and 3_600_000.0F pair. Both also use a lambda that ignores
     * the state and returns 15 for every state.
     */
    public static final RegistryObject<DecayTvBlock> DECAY_TV = BLOCKS.register("decay_tv", () -> new DecayTvBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_)
                    .m_60913_(-1.0F, 3_600_000.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 15)
                    .m_60955_()
    ));

    /**
     * Differs from the TV only in its MapColor, its SoundType and the extra m_60910_ call before
     * the last.
     */
    public static final RegistryObject<WhiteExitDoorBlock> WHITE_EXIT_DOOR =
            BLOCKS.register("white_exit_door", () -> new WhiteExitDoorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283811_)
                            .m_60913_(-1.0F, 3_600_000.0F)
                            .m_60918_(SoundType.f_56744_)
                            .m_60953_(state -> 15)
                            .m_60910_()
                            .m_60955_()
            ));

    private ModBlocks() {
    }
}
