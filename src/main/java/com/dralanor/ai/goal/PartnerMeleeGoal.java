/*
 * This adds partner gates to vanilla MeleeAttackGoal, built with speed 1.2 and true. It neither
 * starts nor continues while the context is invalid or the mode is STAND, and otherwise leaves the
 * decision to the superclass.
 */
package com.dralanor.ai.goal;

import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

/**
 * Vanilla MeleeAttackGoal against the mob's current target, switched off in STAND.
 */
public class PartnerMeleeGoal extends MeleeAttackGoal {
    private final PartnerContext ctx;

    public PartnerMeleeGoal(PartnerContext ctx, PathfinderMob mob) {
        super(mob, 1.2D, true);
        this.ctx = ctx;
    }

    @Override
    public boolean m_8036_() {
        return ctx.valid() && ctx.mode() != CommandMode.STAND && super.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return ctx.valid() && ctx.mode() != CommandMode.STAND && super.m_8045_();
    }
}
