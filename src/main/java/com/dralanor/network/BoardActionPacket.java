/*
 * Lets a client post or remove one entry on a jobs board. encode and decode must keep the same
 * field order. handle checks the sender, distance, block entity type and ownership in turn and
 * ignores the packet at the first failure. It then posts an entry with clamped count and radius,
 * or removes one by index, and sends the refreshed board to that sender alone.
 */
package com.dralanor.network;

import com.dralanor.block.AssignmentBoardBlockEntity;
import com.dralanor.config.DralanorConfig;
import com.dralanor.job.JobKind;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client -> server: post or remove a jobs-board entry. Only the board's owner
 * may change it; the refreshed board is sent back afterwards.
 */
public record BoardActionPacket(BlockPos pos, boolean post, int index, int kind,
                                String target, int count, int radius) {

    public static void encode(BoardActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeBoolean(msg.post);
        buf.m_130130_(msg.index);
        // The kind travels as a single signed byte and is read back with readByte.
        buf.writeByte(msg.kind);
        // The target is limited to 128 characters both here and in decode.
        buf.m_130072_(msg.target, 128);
        buf.m_130130_(msg.count);
        buf.m_130130_(msg.radius);
    }

    public static BoardActionPacket decode(FriendlyByteBuf buf) {
        return new BoardActionPacket(buf.m_130135_(), buf.readBoolean(), buf.m_130242_(),
                buf.readByte(), buf.m_130136_(128), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(BoardActionPacket msg, Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        // Rejects a missing sender or a squared distance above 64 from the board's center, that is
        // more than 8 blocks away.
        if (player == null || player.m_20275_(msg.pos.m_123341_() + 0.5, msg.pos.m_123342_() + 0.5, msg.pos.m_123343_() + 0.5) > 64.0) {
            return;
        }
        if (!(player.f_19853_.m_7702_(msg.pos) instanceof AssignmentBoardBlockEntity board)) {
            return;
        }
        // Ownership is compared by UUID; a board whose owner() is null rejects everyone.
        if (!player.m_20148_().equals(board.owner())) {
            return;
        }
        if (msg.post) {
            // Count is clamped to 0..maxOrderCount and radius to 2..maxWorkRadius, so a radius of
            // 1 becomes 2 and a count of -5 becomes 0.
            board.post(JobKind.byId(msg.kind), msg.target,
                    Mth.m_14045_(msg.count, 0, DralanorConfig.SERVER.maxOrderCount.get()),
                    Mth.m_14045_(msg.radius, 2, DralanorConfig.SERVER.maxWorkRadius.get()));
        } else {
            // A removal uses only the index; the kind, target, count and radius fields are ignored
            // on this path.
            board.remove(msg.index);
        }
        // Sent after either action, so the client's screen reflects the board's state after the
        // change.
        DralanorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), BoardDataPacket.of(board));
    }
}
