package com.dralanor.ai.target;

import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Holds the TARGET flag with no target: a STAND partner never takes one, and a partner that can't
 * fight is kept from targets its own goals would pick (a target it can't hit would only stop it
 * following and working). Sits just under the battle goal, so a battle still wins.
 */
public class SuppressTargetingGoal extends Goal {
    private final PartnerContext ctx;
    private final Mob mob;

    public SuppressTargetingGoal(PartnerContext ctx) {
        this.ctx = ctx;
        this.mob = ctx.mob;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        // ORDER is not suppressed: an ordered partner may still defend itself, and its work goal
        // pauses while it has a live target.
        return ctx.valid() && !ctx.inBattle() && (ctx.mode() == CommandMode.STAND || !ctx.canFight);
    }

    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8056_() { m_8037_(); }

    @Override
    public void m_8037_() {
        // Cleared every tick, so a target set directly by other code doesn't survive either.
        if (mob.m_5448_() != null) mob.m_6710_(null);
    }
}
