/*
 * Places a facing board block that carries an AssignmentBoardBlockEntity and hands its periodic
 * work to that entity's serverTick. Placement sets the placer as owner. A board that still has no
 * owner is claimed by the first player to use it. Only the owner receives the board data packet
 * that opens the board; anyone else gets a red refusal message. The block also reports an output
 * strength derived from how many postings have a worker assigned.
 */
package com.dralanor.block;

import com.dralanor.network.BoardDataPacket;
import com.dralanor.network.DralanorNetwork;
import com.dralanor.partner.PartnerManager;
import com.dralanor.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraftforge.network.PacketDistributor;

/**
 * The Assignment Board. Bound to an owner and holding a list of postings; idle partners of the
 * owner nearby are assigned to open postings automatically. Only the owner can open it.
 */
public class AssignmentBoardBlock extends BaseEntityBlock {
    /**
     * Horizontal facing, stored in the block state and registered in the state definition below.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public AssignmentBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Defaults to facing north until placement sets the real direction.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The context direction is passed through a further direction transform before being
        // stored, unlike BattleArenaBlock, which stores the context direction as is.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AssignmentBoardBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // serverTick casts the level to ServerLevel, so no ticker is returned when the level flag
        // is set, and the helper only returns a ticker when the type is the board's registered
        // block entity type.
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.ASSIGNMENT_BOARD.get(),
                (lvl, pos, st, be) -> AssignmentBoardBlockEntity.serverTick(lvl, pos, st, (AssignmentBoardBlockEntity) be));
    }

    /** The placer becomes the owner. */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Ownership is only set when a Player placed the block and the entity at the position is a
        // board.
        if (placer instanceof Player player && level.m_7702_(pos) instanceof AssignmentBoardBlockEntity board) {
            board.setOwner(player);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Both the claim and the packet need a ServerPlayer, so any other player instance skips
        // the whole branch and only the result is returned.
        if (player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof AssignmentBoardBlockEntity board) {
            if (board.owner() == null) {
                // After the claim, the check below passes for this player, so the claimer opens
                // the board right away.
                board.setOwner(player); // a board without an owner goes to the first user
            }
            if (!player.m_20148_().equals(board.owner())) {
                PartnerManager.message(player,
                        Component.m_237115_("message.dralanor.board_not_yours").m_130940_(ChatFormatting.RED));
            } else {
                // The packet is built from the board's current state and sent only to this player.
                DralanorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), BoardDataPacket.of(board));
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Output is two per assigned posting, capped at 15; for example 3 assigned postings give
        // 6. Any other entity at the position gives 0.
        return level.m_7702_(pos) instanceof AssignmentBoardBlockEntity board
                ? Math.min(15, board.assignedCount() * 2) : 0;
    }
}
