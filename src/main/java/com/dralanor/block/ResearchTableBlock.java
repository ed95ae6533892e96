package com.dralanor.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * The Research Table. It keeps nothing itself: the menu holds the catcher and the cores and hands
 * them back when closed.
 */
public class ResearchTableBlock extends Block {

    public ResearchTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp) {
            // The real level access gives the menu its research sound, the return of the
            // inputs on close and the distance check.
            NetworkHooks.openScreen(sp, new SimpleMenuProvider(
                    (id, inv, p) -> new ResearchMenu(id, inv, ContainerLevelAccess.m_39289_(level, pos)),
                    Component.m_237115_("block.dralanor.research_table")), pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
