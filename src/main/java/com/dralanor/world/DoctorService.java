package com.dralanor.world;

import com.dralanor.config.DralanorConfig;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.ModVillagers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Runs the Mob Doctor's treatment: right-click a Mob Doctor while holding
 * the catcher of your injured partner, pay the emerald fee, and the
 * partner is summoned beside the doctor, kept there for the configured
 * number of ticks, then recalled fully healed.
 *
 * One session per doctor and per partner.
 */
public final class DoctorService {

    /**
     * One pending treatment. endTick is an absolute server tick. previousMode is put back on the
     * partner when the session ends, which undoes the STAND parking.
     */
    private static final class Session {
        final UUID partnerId;
        final UUID playerId;
        final Villager doctor;
        final CommandMode previousMode;
        final int endTick;

        Session(UUID partnerId, UUID playerId, Villager doctor, CommandMode previousMode, int endTick) {
            this.partnerId = partnerId;
            this.playerId = playerId;
            this.doctor = doctor;
            this.previousMode = previousMode;
            this.endTick = endTick;
        }
    }

    /**
     * Sessions live only in this list and are never saved: finishAll ends them as the server
     * stops, before clear() drops the list.
     */
    private static final List<Session> SESSIONS = new ArrayList<>();

    private DoctorService() {
    }

    /** True if this villager is a Mob Doctor (by profession). */
    public static boolean isDoctor(Villager villager) {
        return villager.m_7141_().m_35571_() == ModVillagers.MOB_DOCTOR.get();
    }

    /**
     * Attempts a treatment. Returns true when the interaction was
     * consumed, including failure cases that show the reason via a
     * message; false if the catcher doesn't hold the player's current
     * partner.
     */
    public static boolean tryTreat(ServerPlayer player, Villager doctor, ItemStack catcher) {
        var server = player.m_20194_();
        PartnerRecord partner = PartnerManager.registry(server).get(CatcherData.partnerId(catcher));
        // The catcher must name a registered partner, owned by this player, and still be that
        // partner's current link. Any failure returns false, so the villager's normal interaction
        // runs instead.
        if (partner == null || !partner.isOwnedBy(player.m_20148_()) || !CatcherData.isCurrentLink(catcher, partner)) {
            return false; // not their partner — normal interaction proceeds
        }
        // Only a stored, injured partner can be treated. A partner that is out (active) gets the
        // same refusal.
        if (!partner.injured || partner.active) {
            PartnerManager.message(player, Component.m_237110_("message.dralanor.doctor_not_injured",
                    partner.displayName()));
            return true;
        }
        // Keeps one session per doctor and one per partner. The doctor is compared by reference,
        // not by UUID.
        if (SESSIONS.stream().anyMatch(s -> s.doctor == doctor || s.partnerId.equals(partner.id))) {
            PartnerManager.message(player, Component.m_237115_("message.dralanor.doctor_busy")
                    .m_130940_(ChatFormatting.YELLOW));
            return true;
        }

        // Payment — creative players treat for free.
        int cost = DralanorConfig.SERVER.doctorCostEmeralds.get();
        // A cost of zero or less skips payment entirely.
        if (cost > 0 && !player.m_7500_()) {
            // Counting before removing means a player who cannot pay the full fee loses nothing.
            if (countEmeralds(player.m_150109_()) < cost) {
                PartnerManager.message(player, Component.m_237110_("message.dralanor.doctor_cost", cost)
                        .m_130940_(ChatFormatting.RED));
                return true;
            }
            removeEmeralds(player.m_150109_(), cost);
        }

        ServerLevel level = (ServerLevel) doctor.f_19853_;
        // This must be captured before the next line overwrites it; tick() restores it.
        CommandMode previous = partner.mode;
        partner.mode = CommandMode.STAND; // park the partner while it's treated
        // Summon the partner in front of the doctor, facing it.
        Vec3 look = doctor.m_20154_();
        // Offset 1.5 blocks along the doctor's look, using x and z only, so the partner stays at
        // the doctor's height. For example, a look of (0, y, 1) puts it 1.5 blocks toward +z. Yaw
        // + 180 makes it face the doctor.
        Vec3 spot = doctor.m_20182_().m_82520_(look.f_82479_ * 1.5, 0, look.f_82481_ * 1.5);
        PartnerManager.summon(partner, level, spot, doctor.m_146908_() + 180f, true);
        // For example, a treatment started at tick 1000 with 200 heal ticks ends at tick 1200.
        int endTick = server.m_129921_() + DralanorConfig.SERVER.doctorHealTicks.get();
        SESSIONS.add(new Session(partner.id, player.m_20148_(), doctor, previous, endTick));

        level.m_5594_(null, doctor.m_20183_(), SoundEvents.f_12566_, SoundSource.NEUTRAL, 1f, 1f);
        PartnerManager.message(player, Component.m_237110_("message.dralanor.doctor_treating", partner.displayName())
                .m_130940_(ChatFormatting.AQUA));
        // Refreshes the catcher's cached copy after the mode change above.
        CatcherData.writeCache(catcher, partner);
        return true;
    }

    /** Per-server-tick: particles while treating, recall and full heal when a session ends. */
    public static void tick(MinecraftServer server) {
        if (SESSIONS.isEmpty()) {
            return;
        }
        // The explicit iterator lets finished sessions be removed during the loop.
        for (var it = SESSIONS.iterator(); it.hasNext();) {
            Session s = it.next();
            PartnerContext ctx = PartnerManager.live(s.partnerId);
            // Particles appear every 10 ticks, and only while the partner is loaded.
            if (ctx != null && server.m_129921_() % 10 == 0 && ctx.mob.f_19853_ instanceof ServerLevel l) {
                l.m_8767_(ParticleTypes.f_123750_, ctx.mob.m_20185_(), ctx.mob.m_20186_() + ctx.mob.m_20206_() + 0.3,
                        ctx.mob.m_20189_(), 2, 0.3, 0.2, 0.3, 0);
                if (s.doctor.m_6084_()) {
                    s.doctor.m_21563_().m_24960_(ctx.mob, 30f, 30f);
                }
            }
            if (server.m_129921_() >= s.endTick) {
                // The session is removed before the record lookup, so a partner with no record is
                // dropped silently.
                it.remove();
                PartnerRecord partner = PartnerManager.registry(server).get(s.partnerId);
                if (partner == null) {
                    continue;
                }
                // A loaded partner is recalled through its live context; an unloaded one through
                // its record.
                if (ctx != null) {
                    PartnerManager.recall(ctx);
                } else {
                    PartnerManager.recall(server, partner);
                }
                // The mode is restored and the partner fully healed (1f) only after the recall.
                partner.mode = s.previousMode;
                PartnerManager.healStored(server, partner, 1f);
                PartnerManager.notifyOwner(server, partner,
                        Component.m_237110_("message.dralanor.doctor_done", partner.displayName())
                                .m_130940_(ChatFormatting.GREEN));
            }
        }
    }

    /** Server stopping: every running treatment ends now, recalled and healed, so none is lost. */
    public static void finishAll(MinecraftServer server) {
        SESSIONS.replaceAll(s -> new Session(s.partnerId, s.playerId, s.doctor, s.previousMode, Integer.MIN_VALUE));
        tick(server);
    }

    public static void clear() {
        SESSIONS.clear();
    }

    private static int countEmeralds(Inventory inv) {
        int n = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(Items.f_42616_)) {
                n += inv.m_8020_(i).m_41613_();
            }
        }
        return n;
    }

    /**
     * Relies on countEmeralds having confirmed the total. Earliest slots are taken first: a cost
     * of 5 with stacks of 3 and 10 takes 3, then 2.
     */
    private static void removeEmeralds(Inventory inv, int amount) {
        for (int i = 0; i < inv.m_6643_() && amount > 0; i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_150930_(Items.f_42616_)) {
                int take = Math.min(amount, s.m_41613_());
                s.m_41774_(take);
                amount -= take;
            }
        }
    }
}
