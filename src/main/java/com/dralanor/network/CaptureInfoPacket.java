/*
 * Carries the capture-odds breakdown for one mob from server to client. Enum-like values
 * (difficulty, tier, status, rarity) travel as ordinals in single bytes, and encode and decode use
 * the same field order. handle passes the result to ClientHooks only on the client side.
 */
package com.dralanor.network;

import com.dralanor.client.ClientHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: capture-odds breakdown for a mob. */
public record CaptureInfoPacket(int entityId, float chance, int difficulty, int level,
                                float tierMultiplier, int tier, int status, int rarity, boolean boss) {
    public static void encode(CaptureInfoPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.writeFloat(msg.chance);
        // Difficulty, tier, status and rarity are each written as one signed byte holding an
        // ordinal filled in by CaptureInfoRequestPacket.
        buf.writeByte(msg.difficulty);
        buf.m_130130_(msg.level);
        buf.writeFloat(msg.tierMultiplier);
        buf.writeByte(msg.tier);
        buf.writeByte(msg.status);
        buf.writeByte(msg.rarity);
        buf.writeBoolean(msg.boss);
    }

    public static CaptureInfoPacket decode(FriendlyByteBuf buf) {
        return new CaptureInfoPacket(buf.m_130242_(), buf.readFloat(), buf.readByte(), buf.m_130242_(),
                buf.readFloat(), buf.readByte(), buf.readByte(), buf.readByte(), buf.readBoolean());
    }

    /**
     * Nothing here checks the entity id against the client's world; ClientHooks receives the
     * packet as decoded.
     */
    public static void handle(CaptureInfoPacket msg, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.handleCaptureInfo(msg));
    }
}
