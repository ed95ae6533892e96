package com.dralanor.ai.target;

import com.dralanor.ai.PartnerGoals;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * GUARD and HUNT: on scan ticks, take the nearest threat in the area around the anchor (12 or 32
 * blocks, widened by a command beacon there), and keep it while it stays in the area.
 */
public class AreaThreatGoal extends PartnerTargetGoal {

    public AreaThreatGoal(PartnerContext ctx) {
        super(ctx);
    }

    @Override
    protected boolean active() {
        return ctx.valid() && !ctx.inBattle()
                && (ctx.mode() == CommandMode.GUARD || ctx.mode() == CommandMode.HUNT);
    }

    /** Radius horizontally and 8 blocks vertically around the anchor, not around the mob. */
    private AABB area() {
        int radius = PartnerGoals.areaRadius(ctx);
        return new AABB(PartnerGoals.anchorPos(ctx)).m_82377_(radius, 8.0, radius);
    }

    @Nullable
    @Override
    protected LivingEntity find() {
        if (PartnerGoals.hasLiveTarget(mob) || !scanDue()) return null;
        // isThreat, as TargetRules demands of these modes: hostiles that aren't partners, and
        // whatever hurt or targets the partner, its owner or its allies.
        return PartnerGoals.nearest(mob, area(), ctx::isThreat);
    }

    @Override
    protected boolean keep(LivingEntity target) {
        // A few blocks of slack, so a threat on the edge isn't dropped and picked up by turns.
        return area().m_82400_(4.0).m_82390_(target.m_20182_());
    }
}
