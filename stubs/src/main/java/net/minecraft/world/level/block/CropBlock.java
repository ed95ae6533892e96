// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import java.util.ArrayList;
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

    public IntegerProperty m_7959_() { return f_52244_; }

    public int m_7419_() { return 7; }

    public int m_52305_(BlockState state) { return state.m_61143_(m_7959_()); }

    public BlockState m_52289_(int age) { return m_49966_().m_61124_(m_7959_(), age); }

    public boolean m_52307_(BlockState state) { return m_52305_(state) >= m_7419_(); }

    // Crops stand on farmland.
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50093_);
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) { return stackOf(seedId, 1); }

    @Override
    public List<ItemStack> drops(BlockState state) {
        List<ItemStack> out = new ArrayList<>();
        if (m_52307_(state) && !seedId.equals(produceId)) out.add(stackOf(produceId, 1));
        out.add(stackOf(seedId, 1));
        out.removeIf(ItemStack::m_41619_);
        return out;
    }

}
