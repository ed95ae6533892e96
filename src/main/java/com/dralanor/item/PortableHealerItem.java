/*
 * Field-revives a stored partner in two steps. The use call checks that the other hand holds a
 * filled catcher whose cached state says injured, and that enough healing gel is present, before
 * it starts using the item. When using finishes, m_5922_ re-checks the partner against the
 * registry, spends gel and durability, then heals the record and refreshes the catcher. Gel is
 * counted and removed across the whole inventory by two helpers that match the same item.
 */
package com.dralanor.item;

import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Hold it and use it with the injured partner's catcher in the other hand to field-revive the
 * partner. Outside creative mode each revive consumes healing gel and one point of durability.
 */
public class PortableHealerItem extends TooltipItem {
    /**
     * The gel units spent per revive, checked both when the use starts and when it finishes.
     */
    private static final int GEL_COST = 2;

    public PortableHealerItem(Properties props) { super(props, 2); }

    @Override public int m_8105_(ItemStack s) { return 40; }

    @Override public UseAnim m_6164_(ItemStack s) { return UseAnim.BOW; }

    /**
     * Returns the opposite hand, since the catcher is always read from the hand that is not
     * holding the healer.
     */
    private static InteractionHand other(InteractionHand h) {
        return h == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack self = player.m_21120_(hand);
        ItemStack offhandCatcher = player.m_21120_(other(hand));
        // This first check relies only on the catcher's cached flags, while the real record is
        // consulted later in m_5922_.
        if (!CatcherData.isFilled(offhandCatcher) || !CatcherData.cachedInjured(offhandCatcher)) {
            if (!level.f_46443_) player.m_5661_(Component.m_237115_("message.dralanor.portable_hint"), true);
            return InteractionResultHolder.m_19100_(self);
        }
        // When the f_35937_ ability flag is set, gel is neither required here nor spent at finish.
        if (!player.m_150110_().f_35937_ && countGel(player.m_150109_()) < GEL_COST) {
            if (!level.f_46443_) player.m_5661_(Component.m_237110_("message.dralanor.portable_gel", GEL_COST)
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(self);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(self);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity living) {
        // The remaining steps need a ServerPlayer on the side where f_46443_ is clear; any other
        // caller gets the stack back with nothing spent.
        if (level.f_46443_ || !(living instanceof ServerPlayer player)) return stack;
        InteractionHand hand = player.m_7655_();
        ItemStack catcher = player.m_21120_(other(hand));
        PartnerRecord rec = PartnerManager.registry(player.m_20194_()).get(CatcherData.partnerId(catcher));
        // All checks are repeated at finish because the catcher or record may have changed during
        // the use. The record must exist, still be injured and belong to this player, and the
        // catcher must still be its current link, otherwise nothing is spent.
        if (rec == null || !rec.injured || !rec.isOwnedBy(player.m_20148_()) || !CatcherData.isCurrentLink(catcher, rec)) {
            return stack;
        }
        if (!player.m_150110_().f_35937_) {
            // Gel is recounted before removal, so removal runs only once at least GEL_COST units
            // are present and the full cost is always taken.
            if (countGel(player.m_150109_()) < GEL_COST) return stack;
            removeGel(player.m_150109_(), GEL_COST);
            stack.m_41622_(1, player, p -> p.m_21190_(hand));
        }
        PartnerManager.healStored(player.m_20194_(), rec, 1.0f);
        // The catcher's cache is rewritten from the healed record, so later cache reads such as
        // the injured check in m_7203_ see the current state.
        CatcherData.writeCache(catcher, rec);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.7f, 1.6f);
        PartnerManager.message(player, Component.m_237110_("message.dralanor.revived", rec.displayName())
                .m_130940_(ChatFormatting.GREEN));
        return stack;
    }

    /**
     * Adds up the stack counts of every slot holding healing gel, so gel split over several slots
     * counts together.
     */
    private static int countGel(Inventory inv) {
        int n = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(ModItems.HEALING_GEL.get())) n += inv.m_8020_(i).m_41613_();
        }
        return n;
    }

    /**
     * Takes gel from slots in index order until amount reaches zero; for example, stacks of 1 and
     * 5 with an amount of 2 are left at 0 and 4.
     */
    private static void removeGel(Inventory inv, int amount) {
        for (int i = 0; i < inv.m_6643_() && amount > 0; i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_150930_(ModItems.HEALING_GEL.get())) {
                int take = Math.min(amount, s.m_41613_());
                s.m_41774_(take);
                amount -= take;
            }
        }
    }
}
