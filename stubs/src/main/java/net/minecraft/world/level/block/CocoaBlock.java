// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Only facing, age and drops are modelled: the game's cocoa also grows on random ticks and takes
 * bone meal, which this class never defines.
 */
public class CocoaBlock extends HorizontalDirectionalBlock {
    public static final IntegerProperty f_51736_ = BlockStateProperties.AGE_2;

    public CocoaBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, f_51736_);
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return stackOf("minecraft:cocoa_beans", 1);
    }

    @Override
    public List<ItemStack> drops(BlockState state) {
        return nonEmpty(stackOf("minecraft:cocoa_beans", state.m_61143_(f_51736_) >= 2 ? 3 : 1));
    }
}
