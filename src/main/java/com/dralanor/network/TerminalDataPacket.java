/*
 * Gathers on the server what the Trainer Terminal screen shows for one player: reputation per
 * faction, partner counts, the configured heal cost, up to 12 partners by level and up to 8 nearby
 * trainers by distance. The same builder answers every terminal action and supplies the price
 * HEAL_ALL charges. On the client, decode caps both lists again, and the handler opens the
 * terminal screen with the result.
 */
package com.dralanor.network;

import com.dralanor.battle.Reputation;
import com.dralanor.client.ClientHooks;
import com.dralanor.config.DralanorConfig;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.entity.trainer.TrainerFaction;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: a snapshot for the Trainer Terminal UI. Built fresh on every request. */
public record TerminalDataPacket(
        BlockPos pos,
        int[] reputation,              // one per TrainerFaction, in ordinal order
        int total, int active, int injured,
        int healCost,
        List<TerminalDataPacket.PartnerLine> partners,
        List<TerminalDataPacket.TrainerLine> trainers) {

    /**
     * Both caps are applied in build and again in decode.
     */
    public static final int MAX_PARTNERS = 12;
    public static final int MAX_TRAINERS = 8;

    /**
     * mode is the CommandMode ordinal, and nameJson is the display name serialised as JSON text.
     */
    public record PartnerLine(String nameJson, int level, int state, int mode) {
        // state: 0 stored, 1 active, 2 injured
    }

    public record TrainerLine(String nameJson, int faction, int team, int wins, int losses, int distance) {
    }

    public static TerminalDataPacket build(ServerPlayer player, BlockPos pos) {
        int[] rep = new int[TrainerFaction.values().length];
        // Indexed by ordinal so the client can map each entry back to its faction.
        for (TrainerFaction f : TrainerFaction.values()) rep[f.ordinal()] = Reputation.get(player, f);

        List<PartnerRecord> records = new ArrayList<>(PartnerManager.registry(player.m_20194_())
                .ownedBy(player.m_20148_()));
        // The counts cover every owned partner, not only the listed ones, so total can exceed the
        // 12 lines sent.
        int active = 0, injured = 0;
        for (PartnerRecord r : records) {
            if (r.active) active++;
            if (r.injured) injured++;
        }
        // Highest level first; partners with equal levels keep their registry order because
        // List.sort is stable.
        records.sort(Comparator.comparingInt((PartnerRecord r) -> r.level).reversed());

        List<PartnerLine> lines = new ArrayList<>();
        for (PartnerRecord r : records) {
            if (lines.size() >= MAX_PARTNERS) break;
            // Injured takes precedence over active, so an injured active partner shows as 2.
            int state = r.injured ? 2 : r.active ? 1 : 0;
            lines.add(new PartnerLine(Component.Serializer.m_130703_(r.displayName()), r.level, state, r.mode.ordinal()));
        }

        List<TrainerLine> trainers = new ArrayList<>();
        List<TrainerEntity> nearby = player.f_19853_.m_45976_(TrainerEntity.class, player.m_20191_().m_82400_(128));
        // Sorted by squared distance so the nearest trainers fill the 8 slots. The distance field
        // is truncated, so 12.9 blocks shows as 12.
        nearby.sort(Comparator.comparingDouble(player::m_20280_));
        for (TrainerEntity t : nearby) {
            if (trainers.size() >= MAX_TRAINERS) break;
            trainers.add(new TrainerLine(Component.Serializer.m_130703_(t.m_5446_()), t.faction().ordinal(), t.partnerIds().size(),
                    t.wins(), t.losses(), (int) Math.sqrt(player.m_20280_(t))));
        }

        // healCost is read from config here, and this is the value HEAL_ALL charges for each
        // partner.
        return new TerminalDataPacket(pos.m_7949_(), rep, records.size(), active, injured,
                DralanorConfig.SERVER.terminalHealCost.get(), lines, trainers);
    }

    /**
     * Order and widths must mirror decode: state, mode and faction go out as single bytes, and the
     * other fields as ints or strings.
     */
    public static void encode(TerminalDataPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130089_(msg.reputation);
        buf.m_130130_(msg.total);
        buf.m_130130_(msg.active);
        buf.m_130130_(msg.injured);
        buf.m_130130_(msg.healCost);
        buf.m_130130_(msg.partners.size());
        for (PartnerLine p : msg.partners) {
            buf.m_130070_(p.nameJson);
            buf.m_130130_(p.level);
            buf.writeByte(p.state);
            buf.writeByte(p.mode);
        }
        buf.m_130130_(msg.trainers.size());
        for (TrainerLine t : msg.trainers) {
            buf.m_130070_(t.nameJson);
            buf.writeByte(t.faction);
            buf.m_130130_(t.team);
            buf.m_130130_(t.wins);
            buf.m_130130_(t.losses);
            buf.m_130130_(t.distance);
        }
    }

    public static TerminalDataPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        // The reputation array is read back with a maximum length of 16.
        int[] rep = buf.m_130116_(16);
        int total = buf.m_130242_();
        int active = buf.m_130242_();
        int injured = buf.m_130242_();
        int healCost = buf.m_130242_();
        int n = Math.min(buf.m_130242_(), MAX_PARTNERS);
        List<PartnerLine> partners = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            partners.add(new PartnerLine(buf.m_130277_(), buf.m_130242_(), buf.readByte(), buf.readByte()));
        }
        int m = Math.min(buf.m_130242_(), MAX_TRAINERS);
        List<TrainerLine> trainers = new ArrayList<>();
        for (int i = 0; i < m; i++) {
            trainers.add(new TrainerLine(buf.m_130277_(), buf.readByte(), buf.m_130242_(), buf.m_130242_(),
                    buf.m_130242_(), buf.m_130242_()));
        }
        return new TerminalDataPacket(pos, rep, total, active, injured, healCost, partners, trainers);
    }

    /**
     * DistExecutor keeps the client-only screen call from being reached anywhere except the
     * client.
     */
    public static void handle(TerminalDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHooks.openTerminal(msg));
    }
}
