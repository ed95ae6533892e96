/*
 * Builds the list of chat lines that describe the partner linked to a catcher item. It looks up
 * the partner record by the catcher's stored id and checks that the link is still current; if not,
 * it returns a single red notice. Otherwise it adds fixed lines from the record: name, type, level
 * and xp, and health or injury. It then creates a probe entity from the record's snapshot to read
 * live combat stats and profile data. Mode, order and catcher tier lines follow.
 */
package com.dralanor.block;

import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.partner.PartnerStats;
import com.dralanor.profile.MobProfile;
import com.dralanor.profile.MobProfileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

/** Builds the multi-line status readout for the partner linked to a catcher. */
public final class AnalyzerReport {
    /**
     * Static helpers only, so the class is never instantiated.
     */
    private AnalyzerReport() {}

    /**
     * Always returns a non-empty list, with either one error line or the full report.
     */
    public static List<Component> lines(ServerLevel level, ItemStack catcher) {
        List<Component> out = new ArrayList<>();
        PartnerRecord r = PartnerManager.registry(level.m_7654_()).get(CatcherData.partnerId(catcher));
        // A record that exists but no longer matches this catcher's link is treated the same as a
        // missing one.
        if (r == null || !CatcherData.isCurrentLink(catcher, r)) {
            out.add(Component.m_237115_("message.dralanor.link_missing").m_130940_(ChatFormatting.RED));
            return out;
        }

        out.add(r.displayName().m_6881_().m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD));
        out.add(Component.m_237113_(r.entityType.toString()).m_130940_(ChatFormatting.DARK_GRAY));
        // The level line shows current xp against the xp needed for the next level, which
        // PartnerStats computes from the level alone.
        out.add(Component.m_237110_("analyzer.dralanor.level", r.level, r.xp, PartnerStats.xpToNext(r.level))
                .m_130940_(ChatFormatting.AQUA));

        // An injured partner shows the injury notice instead of its health numbers.
        if (r.injured) {
            out.add(Component.m_237115_("tooltip.dralanor.catcher.injured").m_130940_(ChatFormatting.RED));
        } else {
            out.add(Component.m_237110_("analyzer.dralanor.health", fmt(r.health), fmt(r.maxHealth))
                    .m_130940_(ChatFormatting.GREEN));
        }

        // Build a throwaway copy of the partner from its snapshot to read its stats.
        CompoundTag tag = r.snapshot.m_6426_();
        // The type id is written into the tag so the entity factory builds the partner's own
        // entity type, and the UUID entry is dropped so the probe does not carry the partner's
        // stored UUID.
        tag.m_128359_("id", r.entityType.toString());
        tag.m_128473_("UUID");
        Entity probe = EntityType.m_20642_(tag, level).orElse(null);
        // If the probe cannot be built or is not a Mob, the combat, rarity and work lines are left
        // out and the report continues with the mode line.
        if (probe instanceof Mob mob) {
            MobProfile profile = MobProfileManager.get(mob);
            // The attack value falls back to "-" when the mob's lookup for that attribute returns
            // null, so the value is only read when the attribute exists.
            String attack = mob.m_21051_(Attributes.f_22281_) != null ? fmt(mob.m_21133_(Attributes.f_22281_)) : "-";
            out.add(Component.m_237110_("analyzer.dralanor.combat", attack,
                    fmt(mob.m_21230_()), fmt(mob.m_21133_(Attributes.f_22279_))).m_130940_(ChatFormatting.GRAY));
            out.add(Component.m_237110_("analyzer.dralanor.rarity",
                    Component.m_237115_(profile.rarity().key()).m_130940_(profile.rarity().color()),
                    Component.m_237115_(profile.boss() ? "analyzer.dralanor.yes" : "analyzer.dralanor.no"))
                    .m_130940_(ChatFormatting.GRAY));
            // Work and mining scale linearly with level from a base of 1 and then by the profile's
            // efficiency; for example level 5, work growth 0.1 and efficiency 1.5 give (1 + 4 ×
            // 0.1) × 1.5 = 2.10.
            double work = (1.0 + (r.level - 1) * profile.growth().work()) * profile.workEfficiency();
            double mining = (1.0 + (r.level - 1) * profile.growth().mining()) * profile.workEfficiency();
            out.add(Component.m_237110_("analyzer.dralanor.work", fmt(work), fmt(mining))
                    .m_130940_(ChatFormatting.GRAY));
        }

        out.add(Component.m_237110_("tooltip.dralanor.catcher.mode", r.mode.displayName())
                .m_130940_(ChatFormatting.GRAY));
        if (r.order != null) {
            out.add(Component.m_237110_("scanner.dralanor.order", r.order.describe())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
        // The catcher's item name key is built from the tier id, so every tier needs a matching
        // "<id>_mob_catcher" translation.
        out.add(Component.m_237110_("analyzer.dralanor.catcher",
                Component.m_237115_("item.dralanor." + r.tier.id() + "_mob_catcher"))
                .m_130940_(ChatFormatting.BLUE));
        return out;
    }

    /**
     * Formats with two decimals under Locale.ROOT, so the separator is always a dot; for example
     * 20 becomes "20.00".
     */
    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
