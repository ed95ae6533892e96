package com.dralanor.ai;

import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Server-side choke point for partner targeting and attacks: a partner in a
 * battle only fights its opponents, and outside a battle it never attacks
 * what it protects.
 *
 * Cancels events first; stored targets and memories are cleared by sanitize.
 */
public final class TargetRules {
    private TargetRules() {}

    /** Battle trumps every mode; otherwise the mode decides which targets are allowed. */
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity newTarget = event.getNewTarget();
        // Clearing a target is never blocked.
        if (newTarget == null) return;
        PartnerContext ctx = PartnerManager.context(event.getEntity());
        // Non-partners and invalid contexts are left alone.
        if (ctx == null || !ctx.valid()) return;
        if (ctx.inBattle()) {
            // During a battle the command mode plays no part.
            if (!ctx.battle().areOpponents(ctx, newTarget)) event.setCanceled(true);
            return;
        }
        switch (ctx.mode()) {
            case RAMPAGE -> {
                // Rampage accepts anything except protected entities.
                if (ctx.isProtected(newTarget)) event.setCanceled(true);
            }
            // A standing partner never takes a target.
            case STAND -> event.setCanceled(true);
            default -> {
                // All other modes accept only threats.
                if (!ctx.isThreat(newTarget)) event.setCanceled(true);
            }
        }
    }

    /** Battle-only attacks for partners in a battle; no attacks on protected entities. */
    public static void onAttack(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        // Only the server applies these rules.
        if (victim.f_19853_.f_46443_) return;
        Entity attacker = event.getSource().m_7639_();
        // Damage with no causing entity is never cancelled.
        if (attacker == null) return;

        PartnerContext a = PartnerManager.context(attacker);
        PartnerContext v = PartnerManager.context(victim);

        // Our partner is in a battle: it may only be struck by its opponent.
        if (v != null && v.inBattle()) {
            // Non-partner attackers are blocked as well, so a battling partner can't be hit from
            // outside its battle.
            if (a == null || !v.battle().areOpponents(v, attacker)) event.setCanceled(true);
            return;
        }
        // Ours strikes someone mid-battle: the battle opponent only.
        if (a != null && a.inBattle()) {
            // Likewise a battling partner can't hit non-partners.
            if (v == null || !a.battle().areOpponents(a, victim)) event.setCanceled(true);
            return;
        }
        // Only this branch requires a valid context.
        if (a != null && a.valid() && a.isProtected(victim)) event.setCanceled(true);
    }

    /** Whether a target is off-limits for the partner right now. */
    public static boolean offLimits(PartnerContext ctx, LivingEntity target) {
        // In a battle protection no longer counts; only being an opponent matters.
        return ctx.inBattle() ? !ctx.battle().areOpponents(ctx, target) : ctx.isProtected(target);
    }

    /** Id overload for memories that store raw UUIDs; the owner is always off-limits. */
    private static boolean offLimits(PartnerContext ctx, UUID id) {
        // The owner is matched by id, so it stays off-limits even when it can't be looked up.
        if (id.equals(ctx.record.owner)) return true;
        // An id that resolves to no living entity in this level is treated as allowed.
        return ctx.mob.f_19853_ instanceof ServerLevel level
                && level.m_8791_(id) instanceof LivingEntity e
                && offLimits(ctx, e);
    }

    /**
     * Clears targets that are now off-limits. Always checks the current
     * target and the last attacker; a full pass also checks NeutralMob anger
     * and the brain's attack-target and angry-at memories.
     */
    public static void sanitize(PartnerContext ctx, boolean full) {
        if (!ctx.valid()) return;
        Mob mob = ctx.mob;

        LivingEntity target = mob.m_5448_();
        if (target != null && offLimits(ctx, target)) mob.m_6710_(null);

        LivingEntity lastHurt = mob.m_21188_();
        // The last attacker is checked against protection only, even during a battle.
        if (lastHurt != null && ctx.isProtected(lastHurt)) mob.m_6703_(null);

        // The two checks above run on every call; the rest only on a full pass.
        if (!full) return;

        if (mob instanceof NeutralMob neutral) {
            var anger = neutral.m_6120_();
            if (anger != null && offLimits(ctx, anger)) neutral.m_21662_();
        }

        Brain<?> brain = mob.m_6274_();
        // Only memories this brain has registered are read.
        if (brain.m_147339_().containsKey(MemoryModuleType.f_26372_)) {
            LivingEntity remembered = brain.m_21952_(MemoryModuleType.f_26372_).orElse(null);
            if (remembered != null && offLimits(ctx, remembered)) {
                brain.m_21936_(MemoryModuleType.f_26372_);
            }
        }
        if (brain.m_147339_().containsKey(MemoryModuleType.f_26334_)) {
            UUID angryAt = brain.m_21952_(MemoryModuleType.f_26334_).orElse(null);
            if (angryAt != null && offLimits(ctx, angryAt)) {
                brain.m_21936_(MemoryModuleType.f_26334_);
            }
        }
    }
}
