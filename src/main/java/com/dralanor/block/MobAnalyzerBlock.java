package com.dralanor.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * The Mob Analyzer: holds one filled catcher in its block entity; its menu reports on the partner
 * inside. Comparators read the partner's level.
 */
public class MobAnalyzerBlock extends BaseEntityBlock {

    public MobAnalyzerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock renders nothing by default; the analyzer is a plain model.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MobAnalyzerBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Opened for a server player only, with the block entity as the provider. No ticker: the
        // report is driven by the open menu, not by the block.
        if (player instanceof ServerPlayer sp && level.m_7702_(pos) instanceof MobAnalyzerBlockEntity be) {
            NetworkHooks.openScreen(sp, be, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Contents drop only when a different block replaces this one.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof MobAnalyzerBlockEntity be) {
            be.dropContents();
            // Comparators reading the analyzer fall back to 0.
            level.m_46717_(pos, this);
        }
        super.m_6810_(state, level, pos, newState, moving);
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof MobAnalyzerBlockEntity be ? be.comparatorSignal() : 0;
    }
}
