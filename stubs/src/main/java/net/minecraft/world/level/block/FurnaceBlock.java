// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** Furnace; the smoker and blast furnace are the same block with their own block entity type. */
public class FurnaceBlock extends BaseEntityBlock {
    public static final DirectionProperty f_48683_ = BlockStateProperties.HORIZONTAL_FACING;
    // A supplier: Blocks is built before BlockEntityType, which names these blocks.
    private final Supplier<BlockEntityType<? extends AbstractFurnaceBlockEntity>> type;

    public FurnaceBlock(BlockBehaviour.Properties properties) {
        this(properties, () -> BlockEntityType.FURNACE);
    }

    public FurnaceBlock(BlockBehaviour.Properties properties, Supplier<BlockEntityType<? extends AbstractFurnaceBlockEntity>> type) {
        super(properties);
        this.type = type;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only FACING is registered here, while the game's furnace also has a LIT property, so a
        // burning furnace cannot show as lit.
        builder.m_61104_(f_48683_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(f_48683_, context.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return type.get().m_155264_(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> actual) {
        return level.f_46443_ ? null : m_152132_(actual, type.get(), AbstractFurnaceBlockEntity::serverTick);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        spillContents(state, level, pos, newState);
        super.m_6810_(state, level, pos, newState, moving);
    }
}
