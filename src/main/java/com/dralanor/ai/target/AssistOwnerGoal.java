package com.dralanor.ai.target;

import com.dralanor.ai.PartnerGoals;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * FOLLOW: help the owner. Takes, in this order, whatever hurt the owner, the owning mob's own
 * target (a trainer's fight), and whatever the owner hurt last; each must be a threat by
 * PartnerContext's rules. A trainer's capture target is left alone: CaptureWild sends its own
 * weakener at strong ones and calls it off at half health, so weak ones are not killed.
 */
public class AssistOwnerGoal extends PartnerTargetGoal {

    public AssistOwnerGoal(PartnerContext ctx) {
        super(ctx);
    }

    @Override
    protected boolean active() {
        return ctx.valid() && !ctx.inBattle() && ctx.mode() == CommandMode.FOLLOW;
    }

    @Nullable
    @Override
    protected LivingEntity find() {
        // A partner already fighting keeps its fight; the owner is looked at on scan ticks only.
        if (PartnerGoals.hasLiveTarget(mob) || !scanDue()) return null;
        LivingEntity owner = ctx.owner();
        if (owner == null) return null;
        LivingEntity t = pick(owner.m_21188_());
        if (t == null && owner instanceof Mob npc) t = pick(npc.m_5448_());
        if (t == null) t = pick(owner.m_21214_());
        return t;
    }

    @Override
    protected boolean keep(LivingEntity target) {
        return inFollowRange(target);
    }
}
