// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<BedPart> f_49440_ = BlockStateProperties.f_61391_;

    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_49440_, BedPart.FOOT));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Vanilla beds also have an occupied property.
        builder.m_61104_(f_54117_, f_49440_);
    }

    // The foot half carries the item.
    @Override
    public List<ItemStack> drops(BlockState state) {
        // Vanilla's loot table drops beds from the head half instead.
        return state.m_61143_(f_49440_) == BedPart.FOOT ? super.drops(state) : new java.util.ArrayList<>();
    }
}
