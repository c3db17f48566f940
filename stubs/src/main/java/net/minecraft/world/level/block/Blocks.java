// Part of the stand-in for Minecraft (stubs/): the few vanilla blocks the mod and the flat world use.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block AIR = register("air", BlockBehaviour.Properties.m_284310_().m_60910_());
    /** BEDROCK */
    public static final Block f_50752_ = register("bedrock", BlockBehaviour.Properties.m_284310_().m_60913_(-1.0F, 3_600_000.0F));
    /** TORCH */
    public static final Block f_50081_ = register("torch", BlockBehaviour.Properties.m_284310_().m_60910_().m_60953_(state -> 14));
    /**
     * A plain Block here, where Minecraft's water is a LiquidBlock with a fluid state.
     */
    public static final Block WATER = register("water", BlockBehaviour.Properties.m_284310_().m_60910_());
    public static final Block GRASS_BLOCK = register("grass_block", BlockBehaviour.Properties.m_284310_().m_60913_(0.6F, 0.6F));

    private Blocks() {
    }

    private static Block register(String name, BlockBehaviour.Properties properties) {
        Block block = new Block(properties);
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }

    public static void bootstrap() {
    }
}
