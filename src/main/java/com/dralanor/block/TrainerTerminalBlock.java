package com.dralanor.block;

import com.dralanor.network.DralanorNetwork;
import com.dralanor.network.TerminalDataPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.PacketDistributor;

/**
 * The Trainer Terminal. No menu: using it sends the player a fresh snapshot (reputation, partners,
 * nearby trainers), and the client opens the terminal screen on receipt. Its buttons come back as
 * TerminalActionPacket, which checks that this block is still there.
 */
public class TrainerTerminalBlock extends Block {

    public TrainerTerminalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Only a server player is sent the snapshot; it is built on every use, never cached.
        if (player instanceof ServerPlayer sp) {
            DralanorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), TerminalDataPacket.build(sp, pos));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
