package com.dralanor.ai.target;

import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

/**
 * Fight back against whatever hurt the partner, in every mode but STAND (and outside battles,
 * where only opponents count). Only a new hit starts it, so a finished fight isn't picked up
 * again from a stale last attacker.
 */
public class DefendGoal extends PartnerTargetGoal {
    /** The hurt timestamp last answered. */
    private int answered;

    public DefendGoal(PartnerContext ctx) {
        super(ctx);
    }

    @Override
    protected boolean active() {
        return ctx.valid() && !ctx.inBattle() && ctx.mode() != CommandMode.STAND;
    }

    @Nullable
    @Override
    protected LivingEntity find() {
        LivingEntity attacker = mob.m_21188_();
        if (attacker == null || mob.m_21213_() == answered || attacker == mob.m_5448_()) return null;
        // isThreat rejects a protected attacker (the owner's stray hit), and takes any other.
        return pick(attacker);
    }

    @Override
    public void m_8056_() {
        answered = mob.m_21213_();
        super.m_8056_();
    }

    @Override
    protected boolean keep(LivingEntity target) {
        return inFollowRange(target);
    }
}
