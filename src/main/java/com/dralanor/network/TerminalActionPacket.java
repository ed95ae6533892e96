/*
 * Handles terminal buttons on the server after checking distance and block type. HEAL_ALL heals
 * the sender's stored, injured partners for a per-partner fee, RECALL_ALL recalls active partners
 * that are not in battle, and REFRESH does nothing extra. Every case then replies with a freshly
 * built TerminalDataPacket. The fee is read from the same snapshot builder the terminal displays,
 * so the price charged matches the price shown.
 */
package com.dralanor.network;

import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Client → server: terminal button presses. All of them re-check range and block server-side. */
public record TerminalActionPacket(BlockPos pos, int action) {

    /**
     * Action codes travel as one byte; any value not matched below behaves like REFRESH.
     */
    public static final int REFRESH = 0, HEAL_ALL = 1, RECALL_ALL = 2;

    public static void encode(TerminalActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeByte(msg.action);
    }

    public static TerminalActionPacket decode(FriendlyByteBuf buf) {
        return new TerminalActionPacket(buf.m_130135_(), buf.readByte());
    }

    public static void handle(TerminalActionPacket msg, Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        if (player == null) return;
        // Distance is measured to the block's centre, which is why 0.5 is added on each axis.
        if (player.m_20275_(msg.pos.m_123341_() + 0.5, msg.pos.m_123342_() + 0.5, msg.pos.m_123343_() + 0.5) > 64) return;
        if (!player.f_19853_.m_8055_(msg.pos).m_60713_(ModBlocks.TRAINER_TERMINAL.get())) return;

        MinecraftServer server = player.m_20194_();
        // A copy of the owned-record list, so the loops below iterate a fixed list.
        List<PartnerRecord> mine = new ArrayList<>(PartnerManager.registry(server).ownedBy(player.m_20148_()));

        if (msg.action == HEAL_ALL) {
            int cost = TerminalDataPacket.build(player, msg.pos).healCost();
            int healed = 0;
            for (PartnerRecord r : mine) {
                // Only injured partners that are currently stored, not active, are healed.
                if (!r.injured || r.active) continue;
                // Re-check the wallet for every partner: it shrinks as we pay.
                if (!player.m_7500_() && cost > 0 && !pay(player.m_150109_(), cost)) break;
                PartnerManager.healStored(server, r, 1.0F);
                healed++;
            }
            if (healed > 0) {
                player.f_19853_.m_5594_(null, msg.pos, SoundEvents.f_11739_,
                        SoundSource.BLOCKS, 0.8F, 1.4F);
            }
            PartnerManager.message(player, Component.m_237110_("message.dralanor.terminal_healed", healed)
                    .m_130940_(ChatFormatting.GREEN));
        } else if (msg.action == RECALL_ALL) {
            int n = 0;
            for (PartnerRecord r : mine) {
                PartnerContext ctx = PartnerManager.live(r.id);
                // Stored partners and partners in battle are skipped; n counts only recalls that
                // report success.
                if (!r.active) continue;
                if (ctx != null && ctx.inBattle()) continue;
                if (PartnerManager.recall(server, r)) n++;
            }
            PartnerManager.message(player, Component.m_237110_("command.dralanor.recalled_all", n));
        }
        // Every action answers with a fresh snapshot — that's also "refresh".
        DralanorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                TerminalDataPacket.build(player, msg.pos));
    }

    /** Pays out of the player's own inventory. True only if the full price could be taken. */
    private static boolean pay(Inventory inv, int emeralds) {
        // The first pass sums the matched item across every slot, so nothing is removed unless the
        // whole price is there. The second pass shrinks stacks in slot order until the price is
        // met: a price of 10 with stacks of 4 and 64 takes 4, then 6.
        int have = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(Items.f_42616_)) have += inv.m_8020_(i).m_41613_();
        }
        if (have < emeralds) return false;
        int left = emeralds;
        for (int i = 0; i < inv.m_6643_() && left > 0; i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_150930_(Items.f_42616_)) {
                int take = Math.min(left, s.m_41613_());
                s.m_41774_(take);
                left -= take;
            }
        }
        return true;
    }
}
