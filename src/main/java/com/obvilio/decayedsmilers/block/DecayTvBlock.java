/*
 * Defines a horizontally facing TV block that carries a DecayTvBlockEntity. Placement sets its
 * facing, server-side interaction passes the block position to DecayedEventManager.activateTv, and
 * a ticker routes each tick to the entity's static tick method. The state definition holds FACING,
 * which both the constructor's default state and the placement state depend on.
 */
package com.obvilio.decayedsmilers.block;

import com.obvilio.decayedsmilers.block.entity.DecayTvBlockEntity;
import com.obvilio.decayedsmilers.event.DecayedEventManager;
import com.obvilio.decayedsmilers.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class DecayTvBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public DecayTvBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces NORTH until placement replaces it.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing comes from the placement context's direction, turned by m_122424_ before it is
        // stored.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Acts only when the level flag f_46443_ is false and the player is a ServerPlayer; the
        // same flag is then passed to m_19078_ to choose the returned result.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            DecayedEventManager.activateTv(serverPlayer, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // ENTITYBLOCK_ANIMATED leaves drawing to the block entity's renderer instead of a static
        // block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Returns zero for every state, player and position.
        return 0.0F;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DecayTvBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
            BlockEntityType<T> type) {
        // m_152132_ checks the requested type against DECAY_TV, so only this mod's TV entity gets
        // the ticker; the lambda forwards to the static tick.
        return m_152132_(type, ModBlockEntities.DECAY_TV.get(),
                (tickerLevel, pos, tickerState, blockEntity) ->
                        DecayTvBlockEntity.tick(tickerLevel, pos, tickerState, blockEntity));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Without FACING added here, the state definition would lack the property that the
        // constructor and placement set.
        builder.m_61104_(FACING);
    }
}
