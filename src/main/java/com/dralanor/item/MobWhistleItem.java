/*
 * On use it plays a whistle sound, then collects the user's own valid partners that are not in
 * battle, are in the same level and lie within 128 blocks. When player.m_36341_() is true every
 * collected partner is recalled. Otherwise each one is switched to FOLLOW, and any partner beyond
 * 24 blocks is teleported near the player. Both branches report the number collected in a
 * translated message.
 */
package com.dralanor.item;

import com.dralanor.ai.MovementHelper;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Sets all own nearby partners to follow the player. Shift-right-click recalls them. */
public class MobWhistleItem extends TooltipItem {
    /**
     * Kept squared so it can be compared directly with the squared distances from m_20280_,
     * without a square root.
     */
    private static final double RANGE_SQ = 128.0 * 128.0;

    public MobWhistleItem(Properties props) { super(props, 2); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The sound and the m_36335_ call run before the f_46443_ check, so they happen on both
        // sides, while the gathering and commands below run on one side only.
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12212_, SoundSource.PLAYERS,
                1.0f, 1.6f);
        player.m_36335_().m_41524_(this, 40);
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);

        List<PartnerContext> mine = new ArrayList<>();
        // The identity check on the mob's level keeps partners in another level out, even when
        // their coordinates fall within range.
        for (PartnerContext ctx : PartnerManager.liveContexts()) {
            if (ctx.valid() && ctx.isOwnedBy(player) && !ctx.inBattle()
                    && ctx.mob.f_19853_ == level && ctx.mob.m_20280_(player) < RANGE_SQ) {
                mine.add(ctx);
            }
        }
        if (player.m_36341_()) {
            mine.forEach(PartnerManager::recall);
            player.m_5661_(Component.m_237110_(
                    "message.dralanor.whistle_recall", mine.size()), true);
        } else {
            for (PartnerContext ctx : mine) {
                // The mode is set only when it differs, so FOLLOW is not re-issued to partners
                // already in that mode.
                if (ctx.mode() != CommandMode.FOLLOW) PartnerManager.setMode(ctx, CommandMode.FOLLOW, null);
                // Far-away partners are brought close to the player
                if (ctx.mob.m_20280_(player) > 24.0 * 24.0) {
                    // 24 squared is 576, so a partner 30 blocks away (900) is teleported, while
                    // one 20 blocks away (400) is left to follow on its own.
                    MovementHelper.teleportNear(ctx.mob, player.m_20183_(), 2, 4);
                }
            }
            player.m_5661_(Component.m_237110_(
                    "message.dralanor.whistle_follow", mine.size()), true);
        }
        return InteractionResultHolder.m_19096_(stack);
    }
}
