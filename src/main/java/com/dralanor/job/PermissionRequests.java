/*
 * Keeps an in-memory table of numbered permission requests, each holding a partner id, the id of
 * the player asked, a kind and an expiry measured against m_129921_(). ask sends the owner two
 * clickable chat buttons that carry the request id, and marks the order's permission as PENDING:
 * storagePermission for a chest, and stationPermission for a furnace or crafting table, which
 * share that one field. resolve takes the owner's answer by id and writes ALLOWED or DENIED. tick
 * sweeps out expired entries and sets a permission that is still pending back to UNASKED. clear
 * empties the table without resetting the id counter.
 */
package com.dralanor.job;

import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Asks the owner for permission to place a chest, a furnace or a crafting
 * table, as clickable chat lines that run:
 * <pre>  /dralanor permit &lt;id&gt; allow|deny</pre>
 * A request that is not answered in time expires and the permission goes
 * back to unasked.
 */
public final class PermissionRequests {

    private PermissionRequests() {}

    public enum Kind {
        CHEST("message.dralanor.ask_chest"),
        FURNACE("message.dralanor.ask_furnace"),
        CRAFTING_TABLE("message.dralanor.ask_table");

        /**
         * Translation key for the question; ask passes it the partner's display name and the
         * m_123344_() value of the mob's position as arguments.
         */
        private final String messageKey;

        Kind(String messageKey) {
            this.messageKey = messageKey;
        }
    }

    /**
     * expiresAt is compared against m_129921_() in tick, and owner holds the id of the player who
     * was asked, so only that player can answer.
     */
    private record Pending(UUID partnerId, UUID owner, Kind kind, long expiresAt) {}

    private static final Map<Integer, Pending> PENDING = new HashMap<>();
    /**
     * Starts at 1 and only grows; clear does not reset it, so a later ask does not reuse an id
     * handed out before the clear.
     */
    private static int nextId = 1;

    /**
     * Sends the clickable request to the owner and marks the permission as
     * pending. Returns false when there is no owner player online.
     */
    public static boolean ask(PartnerContext ctx, Kind kind) {
        MinecraftServer server = ctx.mob.m_20194_();
        WorkOrder order = ctx.record.order;
        // A missing server, a record without an order, or an owner that is not a player also make
        // ask return false with the permission left untouched, so callers can simply retry.
        if (server == null || order == null) return false;
        if (ctx.record.ownerKind != PartnerRecord.OwnerKind.PLAYER) return false;
        ServerPlayer owner = server.m_6846_().m_11259_(ctx.record.owner);
        if (owner == null) return false;

        // Each call takes a fresh id, so asking twice for the same order leaves two live entries,
        // and each stays answerable until it expires.
        int id = nextId++;
        // The expiry lies 20 × 300 = 6000 past the current m_129921_() value.
        PENDING.put(id, new Pending(ctx.record.id, owner.m_20148_(), kind, server.m_129921_() + 20L * 300));
        // Only CHEST writes storagePermission; FURNACE and CRAFTING_TABLE both write
        // stationPermission.
        if (kind == Kind.CHEST) order.storagePermission = WorkOrder.Permission.PENDING;
        else order.stationPermission = WorkOrder.Permission.PENDING;

        // Both buttons embed the same id, and each shows its own command text on hover.
        MutableComponent allow = button("button.dralanor.allow", ChatFormatting.GREEN, "/dralanor permit " + id + " allow");
        MutableComponent deny = button("button.dralanor.deny", ChatFormatting.RED, "/dralanor permit " + id + " deny");
        PartnerManager.message(owner, Component.m_237110_(kind.messageKey,
                ctx.record.displayName(), ctx.mob.m_20183_().m_123344_())
                .m_130946_(" ").m_7220_(allow).m_130946_(" ").m_7220_(deny));
        return true;
    }

    /** Shortcut for a chest request. */
    public static boolean askPlaceChest(PartnerContext ctx) {
        return ask(ctx, Kind.CHEST);
    }

    private static MutableComponent button(String key, ChatFormatting color, String command) {
        return Component.m_237113_("[")
                .m_7220_(Component.m_237115_(key))
                .m_130946_("]")
                .m_130938_(s -> s.m_131140_(color).m_131136_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(command))));
    }

    /** Applies the owner's answer to a pending request. */
    public static boolean resolve(ServerPlayer player, int id, boolean allow) {
        Pending p = PENDING.get(id);
        // An unknown id, or a click from a player other than the one asked, returns false and
        // leaves the entry in place for the right player.
        if (p == null || !p.owner().equals(player.m_20148_())) return false;
        // The entry is removed before the record lookup, so an answer for a partner that is gone
        // or has no order is used up and still returns false.
        PENDING.remove(id);
        PartnerRecord record = PartnerManager.registry(player.m_20194_()).get(p.partnerId());
        if (record == null || record.order == null) return false;
        WorkOrder.Permission answer = allow ? WorkOrder.Permission.ALLOWED : WorkOrder.Permission.DENIED;
        if (p.kind() == Kind.CHEST) record.order.storagePermission = answer;
        else record.order.stationPermission = answer;
        PartnerManager.registry(player.m_20194_()).m_77762_();
        return true;
    }

    public static void tick(MinecraftServer server) {
        // Every 100 ticks, drop expired requests and reset a still-pending permission to unasked.
        if (PENDING.isEmpty() || server.m_129921_() % 100 != 0) return;
        Iterator<Map.Entry<Integer, Pending>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Pending p = it.next().getValue();
            // Expiry is only checked on counter values divisible by 100, so a request can outlive
            // expiresAt by up to 99.
            if (server.m_129921_() < p.expiresAt()) continue;
            it.remove();
            PartnerRecord record = PartnerManager.registry(server).get(p.partnerId());
            if (record == null || record.order == null) continue;
            // The reset only happens while the permission is still PENDING, so an answer already
            // written by resolve for another request on the same order is kept.
            if (p.kind() == Kind.CHEST && record.order.storagePermission == WorkOrder.Permission.PENDING)
                record.order.storagePermission = WorkOrder.Permission.UNASKED;
            else if (p.kind() != Kind.CHEST && record.order.stationPermission == WorkOrder.Permission.PENDING)
                record.order.stationPermission = WorkOrder.Permission.UNASKED;
        }
    }

    /**
     * Drops every request without touching any order, so a permission left at PENDING stays that
     * way until something else writes it.
     */
    public static void clear() {
        PENDING.clear();
    }
}
