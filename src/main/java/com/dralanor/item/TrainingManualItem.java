/*
 * Grants the configured training XP when used on a partner the player owns, plays a sound at the
 * partner and consumes one manual unless the f_35937_ flag is set. Where f_46443_ is set, the
 * answer comes only from ClientPartnerCache ownership. The other side re-checks ownership against
 * its own partner context before changing anything.
 */
package com.dralanor.item;

import com.dralanor.config.DralanorConfig;
import com.dralanor.network.ClientPartnerCache;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerStats;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Using this on your own partner grants the configured amount of training XP. */
public class TrainingManualItem extends TooltipItem implements PartnerInteractItem {

    public TrainingManualItem(Properties props) { super(props, 1); }

    @Override
    public InteractionResult interactWithEntity(ItemStack stack, Player player, Entity target, InteractionHand hand) {
        // Owned partners get SUCCESS and all other targets get PASS, so the item claims the click
        // only for the player's own partners.
        if (player.f_19853_.f_46443_) return ClientPartnerCache.isOwnedBy(target, player)
                ? InteractionResult.SUCCESS : InteractionResult.PASS;
        PartnerContext ctx = PartnerManager.context(target);
        // A missing context, or a partner owned by someone else, yields PASS with no XP granted,
        // no sound and no item spent.
        if (ctx == null || !ctx.isOwnedBy(player)) return InteractionResult.PASS;

        PartnerStats.addXp(player.m_20194_(), ctx.record, ctx,
                DralanorConfig.SERVER.trainingManualXp.get());
        player.f_19853_.m_5594_(null, ctx.mob.m_20183_(), SoundEvents.f_11713_,
                SoundSource.PLAYERS, 1.0f, 1.0f);
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
