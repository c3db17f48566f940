// Part of the stand-in for Minecraft (stubs/): the client's copy of the level its player is in (blocks and block entities).
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** Takes a block entity's data from the server: its block state, then its tag. */
    public void loadBlockEntity(BlockPos pos, BlockState state, CompoundTag tag) {
        m_7731_(pos, state, 2);
        BlockEntity blockEntity = m_7702_(pos);
        if (blockEntity != null) {
            blockEntity.m_142466_(tag);
        }
    }
}
