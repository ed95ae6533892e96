// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Places into the clicked block when it can be replaced, else next to it on the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;

    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        BlockPos clicked = hit.m_82425_();
        this.relativePos = replaceable(level.m_8055_(clicked)) ? clicked : clicked.m_121945_(hit.m_82434_());
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
    }

    private static boolean replaceable(BlockState state) {
        return state.m_60795_() || state.m_60767_().m_76336_();
    }

    @Override
    public BlockPos m_8083_() { return relativePos; }

    public boolean m_7059_() { return replaceable(m_43725_().m_8055_(m_8083_())); }
}
