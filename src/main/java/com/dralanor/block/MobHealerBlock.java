/*
 * A horizontally facing block with an ACTIVE flag. Its MobHealerBlockEntity holds the contents,
 * ticks only on the server, and opens its screen when the block is used. Replacing the block with
 * a different block drops those contents, and ACTIVE turns the particles on its top on or off.
 */
package com.dralanor.block;

import com.dralanor.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class MobHealerBlock extends BaseEntityBlock {

    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * The box spans pixels 1-15 across and 0-15 high: one pixel in from each side and one pixel
     * below a full block's top.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 15, 15);

    public MobHealerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is inactive and facing NORTH; both properties are registered in
        // m_7926_, which m_61124_ needs here.
        m_49959_(this.f_49792_.m_61090_().m_61124_(ACTIVE, false).m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ACTIVE, FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MobHealerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client, so serverTick only ever runs on server levels.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.MOB_HEALER.get(),
                (lvl, pos, st, be) -> MobHealerBlockEntity.serverTick(lvl, pos, st, (MobHealerBlockEntity) be));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The screen opens only on the server and only when the entity at pos is a
        // MobHealerBlockEntity; that side check is what makes the ServerPlayer cast hold.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof MobHealerBlockEntity be) {
            NetworkHooks.openScreen((ServerPlayer) player, be, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Comparing blocks rather than states keeps an ACTIVE or FACING change from dropping the
        // contents; only removal or replacement by a different block does.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof MobHealerBlockEntity be) {
            be.dropContents();
        }
        super.m_6810_(state, level, pos, newState, moving);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Inactive healers show no particles.
        if (!state.m_61143_(ACTIVE)) return;
        double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 1.0, z = pos.m_123343_() + 0.5;
        // The first particle appears on one call in three, 0.1 above the top and within 0.3 of the
        // centre. The second appears on every call, within 0.4 of the centre and between 0.3 below
        // and 0.1 above the top.
        if (random.m_188503_(3) == 0) {
            level.m_7106_(ParticleTypes.f_123750_, x + (random.m_188500_() - 0.5) * 0.6,
                    y + 0.1, z + (random.m_188500_() - 0.5) * 0.6, 0, 0.05, 0);
        }
        level.m_7106_(ParticleTypes.f_123748_, x + (random.m_188500_() - 0.5) * 0.8,
                y - 0.3 + random.m_188500_() * 0.4, z + (random.m_188500_() - 0.5) * 0.8, 0, 0.02, 0);
    }
}
