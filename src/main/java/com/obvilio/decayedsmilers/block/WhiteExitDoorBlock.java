/*
 * Defines a plain block that calls DecayedEventManager.useExitDoor on the server from two hooks:
 * player interaction and an entity hook that receives any Entity.
 */
package com.obvilio.decayedsmilers.block;

import com.obvilio.decayedsmilers.event.DecayedEventManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class WhiteExitDoorBlock extends Block {
    public WhiteExitDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Forwards only when the level flag f_46443_ is false and the player is a ServerPlayer;
        // the flag also chooses the result returned through m_19078_.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            DecayedEventManager.useExitDoor(serverPlayer, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Non-player entities are ignored. Because both hooks call useExitDoor, that method can
        // see the same player and position more than once, once per hook call.
        if (!level.f_46443_ && entity instanceof ServerPlayer player) {
            DecayedEventManager.useExitDoor(player, pos);
        }
    }

    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        return 0.0F;
    }
}
