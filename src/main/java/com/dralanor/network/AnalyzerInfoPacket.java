/*
 * Carries an analyzer's reading, a container id and a list of text components, from server to
 * client. encode writes the id, the line count, then each component in order, and decode reads
 * them back in that same order. handle hands the decoded reading to ClientHooks only on the client
 * side.
 */
package com.dralanor.network;

import com.dralanor.client.ClientHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: the analyzer's reading for the open menu.
 */
public record AnalyzerInfoPacket(int containerId, List<Component> lines) {

    public static void encode(AnalyzerInfoPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.containerId);
        buf.m_130130_(msg.lines.size());
        for (Component c : msg.lines) {
            buf.m_130083_(c);
        }
    }

    public static AnalyzerInfoPacket decode(FriendlyByteBuf buf) {
        int id = buf.m_130242_();
        // The decoder reads at most 32 components whatever count was sent, so a 40-line reading
        // arrives with 32 lines.
        int n = Math.min(buf.m_130242_(), 32);
        List<Component> lines = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            lines.add(buf.m_130238_());
        }
        return new AnalyzerInfoPacket(id, lines);
    }

    public static void handle(AnalyzerInfoPacket msg, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.analyzerInfo(msg));
    }
}
