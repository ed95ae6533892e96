/*
 * Snapshot of a jobs board's postings sent from server to client to open or refresh the board
 * screen. of() turns each posting into a Line, adding the assignee's name and a progress text
 * taken from the board. encode and decode mirror each other field by field, and handle passes the
 * result to ClientHooks only on the client side.
 */
package com.dralanor.network;

import com.dralanor.block.AssignmentBoardBlockEntity;
import com.dralanor.client.ClientHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: the jobs board's stored postings, used to open or refresh
 * the board screen; client actions go back as {@link BoardActionPacket}.
 */
public record BoardDataPacket(BlockPos pos, List<Line> lines) {

    /**
     * Flattened posting: kind is a JobKind ordinal, and worker and progress are ready-made display
     * strings.
     */
    public record Line(int kind, String target, int count, int radius, String worker, String progress) {
    }

    public static BoardDataPacket of(AssignmentBoardBlockEntity board) {
        List<Line> lines = new ArrayList<>();
        for (AssignmentBoardBlockEntity.Posting p : board.postings()) {
            // Kind is sent as an enum ordinal, so client and server must share the same JobKind
            // constant order.
            lines.add(new Line(p.kind.ordinal(), p.target, p.count, p.radius,
                    board.assigneeName(p), board.progressOf(p)));
        }
        return new BoardDataPacket(board.m_58899_(), lines);
    }

    public static void encode(BoardDataPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130130_(msg.lines.size());
        for (Line l : msg.lines) {
            buf.writeByte(l.kind);
            // Target and worker are limited to 128 characters and progress to 32, matching the
            // limits used in decode.
            buf.m_130072_(l.target, 128);
            buf.m_130130_(l.count);
            buf.m_130130_(l.radius);
            buf.m_130072_(l.worker, 128);
            buf.m_130072_(l.progress, 32);
        }
    }

    public static BoardDataPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        // No more than MAX_POSTINGS lines are decoded, whatever count the buffer declares.
        int n = Math.min(buf.m_130242_(), AssignmentBoardBlockEntity.MAX_POSTINGS);
        List<Line> lines = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            lines.add(new Line(buf.readByte(), buf.m_130136_(128), buf.m_130242_(), buf.m_130242_(),
                    buf.m_130136_(128), buf.m_130136_(32)));
        }
        return new BoardDataPacket(pos, lines);
    }

    public static void handle(BoardDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openBoard(msg));
    }
}
