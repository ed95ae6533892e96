/*
 * Handles a click on an entity by scanning the mob behind it. Multipart hits are first resolved to
 * their parent mob. The player then gets a block of chat lines built from three sources: the mob's
 * profile, a capture evaluation at the BASIC catcher tier, and the mob's partner context if it has
 * one. Partner mobs show driver, owner, mode, XP and any standing order, while other mobs show a
 * capture chance and difficulty instead. Each value-and-label line goes through the shared line
 * helper.
 */
package com.dralanor.item;

import com.dralanor.capture.CaptureMath;
import com.dralanor.capture.CatcherTier;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerStats;
import com.dralanor.profile.MobProfile;
import com.dralanor.profile.MobProfileManager;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.entity.PartEntity;

/** Right-click a mob to read its stats, rarity and relevant progress data. */
public class MobScannerItem extends TooltipItem implements PartnerInteractItem {

    public MobScannerItem(Properties props) { super(props, 1); }

    @Override
    public InteractionResult interactWithEntity(ItemStack stack, Player player, Entity entity, InteractionHand hand) {
        // Hits on a part are redirected to the parent entity, so a multipart mob scans as one
        // creature instead of failing the Mob check below and returning PASS.
        if (entity instanceof PartEntity<?> part) entity = part.getParent();
        if (!(entity instanceof Mob mob)) return InteractionResult.PASS;
        // When the f_46443_ flag is set the method reports SUCCESS and stops, so the lookups and
        // chat output below run only on the other side.
        if (player.f_19853_.f_46443_) return InteractionResult.SUCCESS;

        MobProfile profile = MobProfileManager.get(mob);
        // The capture is always evaluated against CatcherTier.BASIC, so the level, boss flag and
        // chance shown are those for that tier, not for any catcher the player holds.
        CaptureMath.Result capture = CaptureMath.evaluate(mob, CatcherTier.BASIC, player);
        PartnerContext ctx = PartnerManager.context(mob);

        String typeId = EntityType.m_20613_(mob.m_6095_()).toString();
        player.m_213846_(Component.m_237113_("=== ").m_7220_(mob.m_5446_()).m_130946_(" ===").m_130940_(ChatFormatting.DARK_AQUA));
        player.m_213846_(line("scanner.dralanor.id", typeId));
        player.m_213846_(line("scanner.dralanor.health", String.format(Locale.ROOT, "%.1f / %.1f", mob.m_21223_(), mob.m_21233_())));
        // The attack line is skipped when the mob has no instance of this attribute, so such mobs
        // show no attack value at all.
        if (mob.m_21051_(Attributes.f_22281_) != null) {
            player.m_213846_(line("scanner.dralanor.attack", String.format(Locale.ROOT, "%.1f", mob.m_21133_(Attributes.f_22281_))));
        }
        player.m_213846_(line("scanner.dralanor.armor", String.format(Locale.ROOT, "%.1f", (double) mob.m_21230_())));
        player.m_213846_(Component.m_237110_("scanner.dralanor.rarity",
                Component.m_237115_(profile.rarity().key()).m_130940_(profile.rarity().color())).m_130940_(ChatFormatting.GRAY));
        player.m_213846_(line("scanner.dralanor.level", String.valueOf(capture.level())));
        player.m_213846_(line("scanner.dralanor.boss", String.valueOf(capture.boss())));

        // A non-null context marks the mob as a partner, and this switches the output from capture
        // odds to partner details.
        if (ctx != null) {
            player.m_213846_(line("scanner.dralanor.driver", ctx.driver.name() + " / combat=" + ctx.canFight));
            player.m_213846_(line("scanner.dralanor.owner", ctx.record.ownerName));
            player.m_213846_(Component.m_237110_("scanner.dralanor.mode", ctx.mode().displayName()).m_130940_(ChatFormatting.GRAY));
            player.m_213846_(line("scanner.dralanor.xp", ctx.record.xp + " / " + PartnerStats.xpToNext(ctx.record.level)));
            if (ctx.record.order != null) {
                player.m_213846_(Component.m_237110_("scanner.dralanor.order", ctx.record.order.describe()).m_130940_(ChatFormatting.GRAY));
            }
        } else {
            // The chance is scaled to a whole percent, so 0.376 becomes 37.6 and then rounds to
            // 38.
            player.m_213846_(Component.m_237110_("scanner.dralanor.capture",
                    Math.round(capture.chance() * 100.0), Component.m_237115_(capture.difficulty().key())).m_130940_(ChatFormatting.GRAY));
        }
        return InteractionResult.CONSUME;
    }

    /**
     * The value is wrapped as literal white text inside the translated key's arguments, and the
     * surrounding label is coloured gray.
     */
    private static Component line(String key, String value) {
        return Component.m_237110_(key, Component.m_237113_(value).m_130940_(ChatFormatting.WHITE)).m_130940_(ChatFormatting.GRAY);
    }
}
