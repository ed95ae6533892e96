/*
 * Heals partners in two ways: clicking an owned, hurt partner entity heals it by healAmount, and a
 * reviving item used in the air with a filled catcher in the other hand heals that catcher's
 * stored injured partner through PartnerManager.healStored. The client decides from
 * ClientPartnerCache and the catcher's cached data, while the server rechecks ownership and state
 * before changing anything. After a revive the catcher's cache is rewritten so its display follows
 * the record.
 */
package com.dralanor.item;

import com.dralanor.network.ClientPartnerCache;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Consumable healing: click an owned partner to restore health, or, for reviving items, use it
 * while holding a filled catcher with an injured partner in the other hand to revive that partner.
 * The catcher's cached data is refreshed through {@link CatcherData#writeCache}. */
public class HealingItem extends TooltipItem implements PartnerInteractItem {

    /**
     * healAmount applies only to entity clicks; the revive path heals with its own fixed 0.5f
     * passed to healStored.
     */
    private final float healAmount;
    private final boolean revives;

    public HealingItem(Properties properties, float healAmount, boolean revives) {
        super(properties, 2);
        this.healAmount = healAmount;
        this.revives = revives;
    }

    @Override
    public InteractionResult interactWithEntity(ItemStack stack, Player player, Entity target, InteractionHand hand) {
        // The client answers from cached ownership alone, with no health check, so it may report
        // SUCCESS where the server then passes on a partner at full health.
        if (player.f_19853_.f_46443_) {
            return ClientPartnerCache.isOwnedBy(target, player) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        PartnerContext context = PartnerManager.context(target);
        // Passes without using the item when there is no partner, it belongs to someone else, or
        // its current health is already at or above its maximum.
        if (context == null || !context.isOwnedBy(player) || context.mob.m_21223_() >= context.mob.m_21233_()) {
            return InteractionResult.PASS;
        }
        context.mob.m_5634_(healAmount);
        ((ServerLevel) player.f_19853_).m_8767_(ParticleTypes.f_123750_, context.mob.m_20185_(), context.mob.m_20186_() + context.mob.m_20206_(), context.mob.m_20189_(), 6, 0.4, 0.3, 0.4, 0.0);
        player.f_19853_.m_5594_(null, context.mob.m_20183_(), SoundEvents.f_11970_, SoundSource.NEUTRAL, 1.0F, 1.2F);
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Items without revives do nothing on in-air use.
        if (!revives) {
            return InteractionResultHolder.m_19098_(stack);
        }
        ItemStack other = player.m_21120_(hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        // These checks read only the catcher's cached data, so both sides agree on whether to go
        // on; the server then checks the live record.
        if (!CatcherData.isFilled(other) || !CatcherData.cachedInjured(other)) {
            return InteractionResultHolder.m_19098_(stack);
        }
        if (!level.f_46443_) {
            PartnerRecord record = PartnerManager.registry(level.m_7654_()).get(CatcherData.partnerId(other));
            // Fails when the registry has no record for the stored id, the partner is no longer
            // injured, the player does not own it, or CatcherData.isCurrentLink rejects this
            // catcher for the record.
            if (record == null || !record.injured || !record.isOwnedBy(player.m_20148_()) || !CatcherData.isCurrentLink(other, record)) {
                return InteractionResultHolder.m_19100_(stack);
            }
            PartnerManager.healStored(level.m_7654_(), record, 0.5f);
            // The catcher's name, bar and tooltip read only cached values, so the cache is
            // rewritten right after healing to show the revive.
            CatcherData.writeCache(other, record);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.6f, 1.5f);
            PartnerManager.message(player, Component.m_237110_("message.dralanor.revived", record.displayName()).m_130940_(ChatFormatting.GREEN));
            // Shrinking happens only on the server and is skipped while the player's f_35937_
            // ability is set.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
