package com.dralanor.ai.target;

import com.dralanor.ai.PartnerGoals;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;

/**
 * RAMPAGE: on scan ticks, take the nearest living thing within 16 blocks that isn't protected
 * (allies, the owner, creative players, and other players unless the config allows them).
 */
public class RampageGoal extends PartnerTargetGoal {

    public RampageGoal(PartnerContext ctx) {
        super(ctx);
    }

    @Override
    protected boolean active() {
        return ctx.valid() && !ctx.inBattle() && ctx.mode() == CommandMode.RAMPAGE;
    }

    @Nullable
    @Override
    protected LivingEntity find() {
        if (PartnerGoals.hasLiveTarget(mob) || !scanDue()) return null;
        // Armor stands are living entities but not worth a rampage.
        return PartnerGoals.nearest(mob, mob.m_20191_().m_82400_(16.0),
                e -> !(e instanceof ArmorStand) && !ctx.isProtected(e));
    }

    @Override
    protected boolean keep(LivingEntity target) {
        // Found within 16, given up beyond 24.
        return mob.m_20191_().m_82400_(24.0).m_82390_(target.m_20182_());
    }
}
