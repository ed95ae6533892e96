/*
 * Builds a compact snapshot of one partner on the server, and on the client stores it in
 * ClientPartnerCache under the entity id. The mode travels as the enum ordinal and is turned back
 * with CommandMode.byId. canWork is true only when the mob's AI driver is GOAL.
 */
package com.dralanor.network;

import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.profile.MobProfile;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: small mirror of a partner's state. */
public record PartnerSyncPacket(int entityId, UUID owner, String ownerName, int level, int mode,
                                boolean inBattle, boolean canWork) {

    public static PartnerSyncPacket of(PartnerContext ctx) {
        // Cap the owner name to the length the packet encodes.
        String cleanName = ctx.record.ownerName.length() > 64
                ? ctx.record.ownerName.substring(0, 64) : ctx.record.ownerName;
        return new PartnerSyncPacket(ctx.mob.m_19879_(), ctx.record.owner, cleanName,
                ctx.record.level, ctx.mode().ordinal(), ctx.inBattle(),
                ctx.driver == MobProfile.AiDriver.GOAL);
    }

    /**
     * Field order must mirror decode. Mode goes out as one byte, and the 64-character name limit
     * matches both the cap in of() and the read.
     */
    public static void encode(PartnerSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.m_130077_(msg.owner);
        buf.m_130072_(msg.ownerName, 64);
        buf.m_130130_(msg.level);
        buf.writeByte(msg.mode);
        buf.writeBoolean(msg.inBattle);
        buf.writeBoolean(msg.canWork);
    }

    public static PartnerSyncPacket decode(FriendlyByteBuf buf) {
        return new PartnerSyncPacket(buf.m_130242_(), buf.m_130259_(), buf.m_130136_(64),
                buf.m_130242_(), buf.readByte(), buf.readBoolean(), buf.readBoolean());
    }

    /**
     * Hands the decoded state to the client-side cache, keyed by the entity id that was sent.
     */
    public static void handle(PartnerSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ClientPartnerCache.put(msg.entityId, new ClientPartnerCache.Info(
                msg.owner, msg.ownerName, msg.level, CommandMode.byId(msg.mode),
                msg.inBattle, msg.canWork));
    }
}
