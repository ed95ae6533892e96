/*
 * Carries a partner command from a client and applies it on the server after checks on the sender,
 * ownership, distance and battle state. Plain modes only set the mode, using the tablet's work
 * area as the anchor when the mode wants one. ORDER first counts the player's other running orders
 * against a config limit, then builds an order with Orders.create, and switches mode only if that
 * succeeds. A tablet position is ignored unless it lies in the sender's current level.
 */
package com.dralanor.network;

import com.dralanor.config.DralanorConfig;
import com.dralanor.item.CommandTabletItem;
import com.dralanor.job.JobKind;
import com.dralanor.job.Orders;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: set a partner's command mode, optionally with an order. The work area and
 * storage are read from the tablet in the sender's hand.
 */
public record PartnerCommandPacket(int entityId, int mode, int job, String target, int count, int radius,
                                   boolean offhand) {

    /**
     * Field order must match decode exactly. Mode and job go out as single bytes and are read back
     * signed, so 200 would arrive as -56. Target is limited to 128 characters on both ends.
     */
    public static void encode(PartnerCommandPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.writeByte(msg.mode);
        buf.writeByte(msg.job);
        buf.m_130072_(msg.target, 128);
        buf.m_130130_(msg.count);
        buf.m_130130_(msg.radius);
        buf.writeBoolean(msg.offhand);
    }

    public static PartnerCommandPacket decode(FriendlyByteBuf buf) {
        return new PartnerCommandPacket(buf.m_130242_(), buf.readByte(), buf.readByte(),
                buf.m_130136_(128), buf.m_130242_(), buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(PartnerCommandPacket msg, Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        // No sender means there is no player to act for, so the packet is ignored.
        if (player == null) return;

        Entity entity = player.f_19853_.m_6815_(msg.entityId);
        PartnerContext ctx = PartnerManager.context(entity);
        // Stops unless the entity id resolves to a partner context that belongs to the sender.
        if (ctx == null || !ctx.isOwnedBy(player)) return;
        // TerminalDataPacket takes the square root of this same distance call for display, so 64 *
        // 64.0 limits commands to partners within 64 blocks.
        if (player.m_20280_(entity) > 64 * 64.0) return;
        if (ctx.inBattle()) {
            PartnerManager.message(player, Component.m_237115_("message.dralanor.in_battle")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        // The offhand flag picks which hand is read. Any item other than a CommandTabletItem gives
        // no work area and no storage.
        ItemStack tablet = player.m_21120_(msg.offhand
                ? InteractionHand.OFF_HAND
                : InteractionHand.MAIN_HAND);
        GlobalPos work = sameLevel(player, tablet.m_41720_() instanceof
                CommandTabletItem ? CommandTabletItem.workArea(tablet) : null);
        GlobalPos storage = sameLevel(player, tablet.m_41720_() instanceof
                CommandTabletItem ? CommandTabletItem.storage(tablet) : null);

        CommandMode mode = CommandMode.byId(msg.mode);
        if (mode != CommandMode.ORDER) {
            // Plain modes: the anchor is used only where the mode asks for one.
            GlobalPos anchor = mode.usesAnchor() ? work : null;
            PartnerManager.setMode(ctx, mode, anchor);
            player.m_5661_(Component.m_237110_("message.dralanor.mode_set",
                    ctx.record.displayName(), mode.displayName()), true);
            return;
        }

        // ORDERS: limit on how many orders one player may have outstanding at once.
        int active = 0;
        // Counts orders on the player's other partners. The target partner is excluded, so giving
        // it a new order does not count against itself. With a limit of 3 and three other partners
        // on orders, active is 3 and the command is refused.
        for (PartnerRecord r : PartnerManager.registry(player.m_20194_()).ownedBy(player.m_20148_())) {
            if (r.order != null && r.mode == CommandMode.ORDER && r != ctx.record) active++;
        }
        if (active >= DralanorConfig.SERVER.maxActiveOrdersPerPlayer.get()) {
            PartnerManager.message(player, Component.m_237110_("message.dralanor.too_many_orders",
                    DralanorConfig.SERVER.maxActiveOrdersPerPlayer.get())
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        JobKind job = JobKind.byId(msg.job);
        // Without a work area on the tablet, the order is centred on the partner's current block
        // position.
        BlockPos origin = work != null ? work.m_122646_() : ctx.mob.m_20183_();
        Orders.Result result = Orders.create(ctx, job, msg.target, msg.count, msg.radius,
                origin, storage != null ? storage.m_122646_() : null,
                work != null ? work.m_122646_() : null);
        // On error the record keeps its previous order and mode, because nothing is assigned
        // before this check.
        if (result.error() != null) {
            PartnerManager.message(player, result.error().m_6881_().m_130940_(ChatFormatting.RED));
            return;
        }
        ctx.record.order = result.order();
        PartnerManager.setMode(ctx, CommandMode.ORDER, null);
        PartnerManager.message(player, Component.m_237110_("message.dralanor.order_accepted",
                ctx.record.displayName(), ctx.record.order.describe()).m_130940_(
                ChatFormatting.LIGHT_PURPLE));
    }

    /** A GlobalPos only counts when it points at the level the sender is in. */
    @Nullable
    private static GlobalPos sameLevel(ServerPlayer player,
                                       @Nullable GlobalPos pos) {
        return pos != null && pos.m_122640_() == player.f_19853_.m_46472_() ? pos : null;
    }
}
