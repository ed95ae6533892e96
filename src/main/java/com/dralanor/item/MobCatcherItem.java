/*
 * Catcher item bound to one CatcherTier, which supplies its durability, cooldown and the capture
 * figures in its tooltip. Using an empty catcher plays a sound, spawns on the server a
 * ThrownCatcher carrying a one-item copy of the stack, records the use stat, applies the cooldown
 * and shrinks the stack. Using a filled catcher only asks PartnerManager on the server to toggle
 * the stored partner. The display name, durability bar and tooltip are built entirely from
 * CatcherData's cached fields on the stack, so they change only when that cache is rewritten.
 */
package com.dralanor.item;

import com.dralanor.capture.CatcherTier;
import com.dralanor.entity.ThrownCatcher;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerManager;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Using an empty catcher throws a {@link ThrownCatcher}; using a filled catcher toggles the stored
 * partner's summon state. Max durability and cooldown come from the catcher's tier; the cooldown is
 * applied on throw and, at least 10 ticks long, on toggle. */
public class MobCatcherItem extends Item {

    private final CatcherTier tier;

    public MobCatcherItem(CatcherTier tier, Properties properties) {
        super(properties);
        this.tier = tier;
    }

    public CatcherTier tier() {
        return tier;
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        // Durability comes from the tier rather than from Properties, so every catcher of one tier
        // shares the same maximum.
        return tier.durability();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (CatcherData.isFilled(stack)) {
            // Only the server toggles; the cast holds because server-side players are ServerPlayer
            // instances.
            if (!level.f_46443_) {
                PartnerManager.toggleFromCatcher((ServerPlayer) player, stack);
            }
            // Toggling also gets a cooldown, at least 10 ticks
            player.m_36335_().m_41524_(this, Math.max(10, tier.cooldownTicks()));
            // A filled catcher returns here, so toggling never throws, never records the stat and
            // never shrinks the stack.
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        // The sound plays on both sides, with pitch randomized between 0.5 and 0.7.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12473_, SoundSource.PLAYERS, 0.6f, 0.5f + level.f_46441_.m_188501_() * 0.2f);
        if (!level.f_46443_) {
            ThrownCatcher projectile = new ThrownCatcher(level, player);
            // The copy keeps the stack's tag and damage, and its count is forced to 1 so throwing
            // from a stack of several sends only one catcher.
            ItemStack thrown = stack.m_41777_();
            thrown.m_41764_(1);
            projectile.m_37446_(thrown);
            // Aimed along the player's current rotation with no extra pitch offset, at speed 1.6
            // and inaccuracy 0.8.
            projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0f, 1.6f, 0.8f);
            level.m_7967_(projectile);
        }
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        // The cooldown is applied on both sides
        player.m_36335_().m_41524_(this, tier.cooldownTicks());
        // The stack shrinks on both sides unless the player's f_35937_ ability is set.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /** Append the partner name once filled, so the item name shows which partner it holds. */
    @Override
    public Component m_7626_(ItemStack stack) {
        Component base = super.m_7626_(stack);
        if (!CatcherData.isFilled(stack)) {
            return base;
        }
        // Builds the name as the base name followed by the cached partner name in parentheses, for
        // example "Catcher (Name)".
        return Component.m_237119_().m_7220_(base).m_130946_(" (").m_7220_(CatcherData.cachedName(stack)).m_130946_(")");
    }

    /** A filled catcher shows a durability bar for the stored partner's health instead of wear. */
    @Override
    public boolean m_142522_(ItemStack stack) {
        // A filled catcher always shows the bar, even when the item itself has no wear.
        return CatcherData.isFilled(stack) || super.m_142522_(stack);
    }

    @Override
    public int m_142158_(ItemStack stack) {
        if (!CatcherData.isFilled(stack)) {
            return super.m_142158_(stack);
        }
        float max = CatcherData.cachedMaxHealth(stack);
        // 13 is the full bar width; for example cached health 5 of max 20 gives round(13 × 0.25) =
        // round(3.25) = 3.
        if (CatcherData.cachedInjured(stack) || max <= 0f) {
            return 13; // full bar when injured or without a known max health
        }
        return Math.round(13f * Mth.m_14036_(CatcherData.cachedHealth(stack) / max, 0f, 1f));
    }

    @Override
    public int m_142159_(ItemStack stack) {
        if (!CatcherData.isFilled(stack)) {
            return super.m_142159_(stack);
        }
        if (CatcherData.cachedInjured(stack)) {
            return 0xB0191E; // fixed red when injured
        }
        float max = CatcherData.cachedMaxHealth(stack);
        // The health fraction is clamped to 0..1 and an unknown max counts as full; it is divided
        // by 3 before m_14169_, so health 10 of 20 passes about 0.167.
        float pct = max > 0f ? Mth.m_14036_(CatcherData.cachedHealth(stack) / max, 0f, 1f) : 1f;
        return Mth.m_14169_(pct / 3f, 1f, 1f);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (CatcherData.isFilled(stack)) {
            tooltip.add(Component.m_237110_("tooltip.dralanor.catcher.partner", CatcherData.cachedName(stack), CatcherData.cachedLevel(stack))
                    .m_130940_(ChatFormatting.AQUA));
            if (CatcherData.cachedInjured(stack)) {
                tooltip.add(Component.m_237115_("tooltip.dralanor.catcher.injured").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
                tooltip.add(Component.m_237115_("tooltip.dralanor.catcher.injured_hint").m_130940_(ChatFormatting.DARK_RED));
            } else {
                tooltip.add(Component.m_237110_("tooltip.dralanor.catcher.health",
                        String.format(Locale.ROOT, "%.1f", CatcherData.cachedHealth(stack)),
                        String.format(Locale.ROOT, "%.1f", CatcherData.cachedMaxHealth(stack)))
                        .m_130940_(ChatFormatting.GREEN));
            }
            tooltip.add(Component.m_237115_(CatcherData.cachedActive(stack)
                    ? "tooltip.dralanor.catcher.summoned" : "tooltip.dralanor.catcher.stored").m_130940_(ChatFormatting.GRAY));
            // The partner's cached mode, when one is set
            String mode = CatcherData.cachedMode(stack);
            // An empty cached mode means none is set, and no mode line is added.
            if (!mode.isEmpty()) {
                // The mode is lowercased with Locale.ROOT so the translation key stays the same
                // whatever the default locale.
                tooltip.add(Component.m_237110_("tooltip.dralanor.catcher.mode",
                        Component.m_237115_("mode.dralanor." + mode.toLowerCase(Locale.ROOT))).m_130940_(ChatFormatting.GRAY));
            }
            tooltip.add(Component.m_237115_("tooltip.dralanor.catcher.use_filled").m_130940_(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.m_237115_("tooltip.dralanor.catcher.use_empty").m_130940_(ChatFormatting.DARK_GRAY));
        }
        // Tiers that catch everything show only this line, without the multiplier, recovery or
        // boss lines.
        if (tier.catchesEverything()) {
            tooltip.add(Component.m_237115_("tooltip.dralanor.catcher.bedrock").m_130940_(ChatFormatting.LIGHT_PURPLE));
        } else {
            // The multiplier is shown to two decimals and the recovery chance as a rounded
            // percent, for example 0.255 becomes round(25.5) = 26.
            tooltip.add(Component.m_237110_("tooltip.dralanor.catcher.tier",
                    String.format(Locale.ROOT, "%.2f", tier.captureMultiplier()),
                    Math.round(tier.recoveryChance() * 100.0))
                    .m_130940_(ChatFormatting.BLUE));
            tooltip.add(Component.m_237115_(tier.canHoldBosses()
                    ? "tooltip.dralanor.catcher.boss_yes" : "tooltip.dralanor.catcher.boss_no")
                    .m_130940_(tier.canHoldBosses() ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.DARK_GRAY));
        }
    }
}
