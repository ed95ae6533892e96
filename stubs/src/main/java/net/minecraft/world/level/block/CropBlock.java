// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty f_52244_ = BlockStateProperties.AGE_7;
    private final String seedId, produceId;

    /** seedId is what replants it (pick-block), produceId what a ripe crop yields besides a seed. */
    public CropBlock(BlockBehaviour.Properties properties, String seedId, String produceId) {
        super(properties);
        this.seedId = seedId;
        this.produceId = produceId;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52244_);
    }

    public BlockState m_52289_(int age) { return m_49966_().m_61124_(f_52244_, age); }

    public boolean m_52307_(BlockState state) { return state.m_61143_(f_52244_) >= f_52244_.max; }

    // Crops stand on farmland.
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Vanilla also requires light level 8 or open sky; this checks only the farmland below.
        return level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50093_);
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) { return stackOf(seedId, 1); }

    @Override
    public List<ItemStack> drops(BlockState state) {
        // Vanilla wheat adds a random number of extra seeds when ripe; here it is exactly one.
        boolean produce = m_52307_(state) && !seedId.equals(produceId);
        return nonEmpty(produce ? stackOf(produceId, 1) : ItemStack.f_41583_, stackOf(seedId, 1));
    }

}
