/*
 * Turns a partner's level and XP into gameplay effects: a config-scaled XP curve, attribute
 * modifiers keyed by fixed UUIDs, and work and mining multipliers. XP enters through awardKillXp
 * or awardJobXp, which scale the raw amount and pass it to addXp. addXp applies the owner bonus
 * and the global multiplier, advances levels while enough XP remains, and then calls onLevelUp,
 * which re-runs apply on the live mob when a valid context exists. State lives in the
 * PartnerRecord passed in; the class itself keeps only the constant modifier ids.
 */
package com.dralanor.partner;

import com.dralanor.api.event.PartnerEvent;
import com.dralanor.battle.Reputation;
import com.dralanor.config.DralanorConfig;
import com.dralanor.profile.MobProfile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;

/**
 * Level progression math, attribute growth (applied as modifiers with stable ids, removed before
 * re-adding so they don't double-apply), work/mining speed multipliers and XP awarding.
 */
public final class PartnerStats {
    private PartnerStats() {}

    // Stable modifier ids.
    private static final UUID HEALTH_ID = UUID.fromString("7b8f8a51-3c0e-4f4e-9a65-3f6c1e2a0b01");
    private static final UUID ATTACK_ID = UUID.fromString("7b8f8a51-3c0e-4f4e-9a65-3f6c1e2a0b02");
    private static final UUID ARMOR_ID = UUID.fromString("7b8f8a51-3c0e-4f4e-9a65-3f6c1e2a0b03");
    private static final UUID SPEED_ID = UUID.fromString("7b8f8a51-3c0e-4f4e-9a65-3f6c1e2a0b04");

    /** Total XP needed to go from {@code level} to {@code level + 1}. */
    public static long xpToNext(int level) {
        // Grows as level^1.6 times the configured xpBase, rounded and floored at 1. For example,
        // with xpBase 100, level 1 needs 100 and level 2 needs round(100 × 3.03) = 303, while
        // level 0 would give 0 and be lifted to 1.
        return Math.max(1L, Math.round(DralanorConfig.SERVER.xpBase.get() * Math.pow(level, 1.6)));
    }

    /** (Re)apply all growth modifiers for the partner's current level. */
    public static void apply(Mob mob, PartnerRecord rec, MobProfile profile) {
        // Level 1 gets no bonus, and levels below 1 clamp to 0. For example, level 11 with health
        // growth 0.02 gives 10 × 0.02 = 0.2, a MULTIPLY_BASE modifier worth +20% of the base
        // value.
        int bonus = Math.max(0, rec.level - 1);
        MobProfile.Growth g = profile.growth();
        // Taken before the modifiers change so the earlier fill fraction of m_21223_ over m_21233_
        // is still known afterwards; a non-positive m_21233_ counts as full to avoid dividing by
        // zero.
        float ratio = mob.m_21233_() > 0.0F ? mob.m_21223_() / mob.m_21233_() : 1.0F;

        set(mob, Attributes.f_22276_, HEALTH_ID, bonus * g.health(), AttributeModifier.Operation.MULTIPLY_BASE);
        set(mob, Attributes.f_22281_, ATTACK_ID, bonus * g.attack(), AttributeModifier.Operation.MULTIPLY_BASE);
        set(mob, Attributes.f_22284_, ARMOR_ID, bonus * g.defense(), AttributeModifier.Operation.ADDITION);
        set(mob, Attributes.f_22279_, SPEED_ID, bonus * g.speed(), AttributeModifier.Operation.MULTIPLY_BASE);

        // Once the modifiers change, a current value above the new m_21233_ is clamped down, and a
        // mob that was full (within 0.1%) is topped up to the new m_21233_. Any other mob keeps
        // its absolute m_21223_ value.
        if (mob.m_21223_() > mob.m_21233_()) {
            mob.m_21153_(mob.m_21233_());
        } else if (ratio >= 0.999F) {
            mob.m_21153_(mob.m_21233_());
        }
    }

    /**
     * Removes any modifier with this id before adding, so repeated calls replace rather than
     * stack; a zero amount, as at level 1, only removes it. Attributes the mob lacks are skipped.
     */
    private static void set(Mob mob, Attribute attribute, UUID id, double amount, AttributeModifier.Operation op) {
        AttributeInstance inst = mob.m_21051_(attribute);
        if (inst == null) return;
        inst.m_22120_(id);
        if (amount != 0.0) {
            inst.m_22125_(new AttributeModifier(id, "Dralanor level bonus", amount, op));
        }
    }

    /** Work speed multiplier from level growth and the profile's work efficiency. */
    public static double workSpeed(PartnerContext ctx) {
        double g = ctx.profile.growth().work();
        // Linear in levels above 1, then scaled by efficiency. For example, level 6 with work
        // growth 0.02 and efficiency 1.5 gives (1 + 5 × 0.02) × 1.5 = 1.65.
        return (1.0 + (ctx.record.level - 1) * g) * ctx.profile.workEfficiency();
    }

    /** Mining speed multiplier from level growth and the profile's work efficiency. */
    public static double miningSpeed(PartnerContext ctx) {
        double g = ctx.profile.growth().mining();
        return (1.0 + (ctx.record.level - 1) * g) * ctx.profile.workEfficiency();
    }

    // ----------------------------------------------------------------------------------
    // XP + leveling.
    // ----------------------------------------------------------------------------------

    /** Grants raw XP, applying the owner's research bonus and the config multiplier, and handles level-ups. */
    public static void addXp(MinecraftServer server, PartnerRecord rec, @Nullable PartnerContext ctx, double raw) {
        double bonus = 1.0;
        // The bonus needs a player owner that the server lookup resolves to a non-null
        // ServerPlayer; otherwise XP is earned at the base rate. Each research point adds 10%, so
        // research 3 gives ×1.3.
        if (rec.ownerKind == PartnerRecord.OwnerKind.PLAYER && rec.owner != null) {
            ServerPlayer owner = server.m_6846_().m_11259_(rec.owner);
            if (owner != null) {
                bonus += 0.10 * Reputation.research(owner, rec.entityType);
            }
        }
        // Rounded once after all multipliers. A gain that rounds to 0 or below is dropped, so tiny
        // or negative amounts never touch the record.
        long gain = Math.round(raw * bonus * DralanorConfig.SERVER.xpMultiplier.get());
        if (gain <= 0) return;

        int max = DralanorConfig.SERVER.maxLevel.get();
        if (rec.level >= max) return;

        rec.xp += gain;
        int before = rec.level;
        // Loops so one large gain can cross several levels, carrying the remainder. With xpBase
        // 100, level 1, xp 0 and a gain of 450: 450 − 100 leaves 350 at level 2, 350 − 303 leaves
        // 47 at level 3, and 47 < 580 stops the loop.
        while (rec.level < max && rec.xp >= xpToNext(rec.level)) {
            rec.xp -= xpToNext(rec.level);
            rec.level++;
        }
        // Hitting the cap here discards the leftover, so the stored xp reads 0 from then on.
        if (rec.level >= max) rec.xp = 0;

        // Runs for every gain that passed the checks above, whether or not a level was gained, and
        // before onLevelUp.
        PartnerRegistry.get(server).m_77762_();
        // Comparing against before means a multi-level jump fires onLevelUp once, with the
        // original level.
        if (rec.level > before) {
            onLevelUp(server, rec, ctx, before);
        }
    }

    private static void onLevelUp(MinecraftServer server, PartnerRecord rec, @Nullable PartnerContext ctx, int oldLevel) {
        // Mob-side effects need a valid live context. apply runs first, so the 25% passed to
        // m_5634_ is taken from the already raised m_21233_.
        if (ctx != null && ctx.valid()) {
            apply(ctx.mob, rec, ctx.profile);
            ctx.mob.m_5634_(ctx.mob.m_21233_() * 0.25F);
            if (ctx.mob.f_19853_ instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123767_, ctx.mob.m_20185_(),
                        ctx.mob.m_20186_() + ctx.mob.m_20206_() * 0.6, ctx.mob.m_20189_(), 24, 0.4, 0.5, 0.4, 0.2);
                level.m_5594_(null, ctx.mob.m_20183_(), SoundEvents.f_12275_,
                        SoundSource.NEUTRAL, 0.7F, 1.4F);
            }
            PartnerManager.syncToTrackers(ctx);
        }
        // The owner message, the catcher refresh and the event still happen without a live mob,
        // for example when XP is granted with a null context.
        PartnerManager.notifyOwner(server, rec,
                Component.m_237110_("message.dralanor.level_up", rec.displayName(), rec.level));
        PartnerManager.refreshCatchers(server, rec);
        // The event's mob is null only when no context was given; an invalid context still passes
        // its mob.
        MinecraftForge.EVENT_BUS.post(new PartnerEvent.LevelUp(rec.id, ctx != null ? ctx.mob : null, oldLevel, rec.level));
    }

    /** Awards combat XP for a kill, scaled by the victim's health. */
    public static void awardKillXp(PartnerContext killer, LivingEntity victim) {
        MinecraftServer server = killer.mob.m_20194_();
        if (server == null) return;
        // A base of 5 plus half the victim's m_21233_, times the kill multiplier; a value of 20
        // gives 15 before further scaling.
        double xp = (5.0 + victim.m_21233_() * 0.5) * DralanorConfig.SERVER.killXpMultiplier.get();
        // Killing partners is extra rewarding, scaled by their level.
        PartnerContext victimCtx = PartnerManager.context(victim);
        // A partner victim adds 10% per level, so a level 5 partner gives ×1.5. addXp then applies
        // the research bonus and the global multiplier on top.
        if (victimCtx != null) xp *= 1.0 + victimCtx.record.level * 0.1;
        addXp(server, killer.record, killer, xp);
    }

    /** Awards job XP. */
    public static void awardJobXp(PartnerContext ctx, double amount) {
        MinecraftServer server = ctx.mob.m_20194_();
        if (server == null) return;
        // Job XP is scaled twice: by jobXpMultiplier here, then by xpMultiplier and any research
        // bonus inside addXp.
        addXp(server, ctx.record, ctx, amount * DralanorConfig.SERVER.jobXpMultiplier.get());
    }
}
