/*
 * When the partner is in GUARD, out of battle and without a live target, this sends it back to its
 * post. m_8036_ looks every 10 ticks, phased by stagger, and takes the post once the mob is more
 * than 3 blocks away. m_8037_ reissues movement every 20 ticks and teleports when the post is over
 * 48 blocks off. The goal ends near the post, on a new target, on a mode change or after 400
 * ticks, and m_8041_ clears the post and stops navigation.
 */
package com.dralanor.ai.goal;

import com.dralanor.ai.MovementHelper;
import com.dralanor.ai.PartnerGoals;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * GUARD: walk back to the post between fights, teleporting there when it is far away.
 */
public class GuardPostGoal extends Goal {
    private final PartnerContext ctx;
    private final Mob mob;
    /**
     * Only m_8036_ sets this and only m_8041_ clears it; null means no return is under way.
     */
    @Nullable private BlockPos post;
    private int ticks;

    public GuardPostGoal(PartnerContext ctx) {
        this.ctx = ctx;
        this.mob = ctx.mob;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!ctx.valid() || ctx.mode() != CommandMode.GUARD || ctx.inBattle()
                || PartnerGoals.hasLiveTarget(mob)) return false;
        // Cadence gate before the post lookup.
        if (!PartnerGoals.scanDue(mob, ctx.stagger, 10)) return false;
        BlockPos anchor = PartnerGoals.anchorIfHere(ctx);
        // 9.0 is 3 blocks squared, so a partner already this close never starts.
        if (anchor == null || mob.m_20183_().m_123331_(anchor) <= 9.0) return false;
        this.post = anchor;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // Stops within about 1.4 blocks (2.0 squared), well inside the 3-block start distance, so
        // it does not restart right away.
        return post != null && ctx.valid() && ctx.mode() == CommandMode.GUARD
                && !PartnerGoals.hasLiveTarget(mob)
                && mob.m_20183_().m_123331_(post) > 2.0
                // ~20s safety cap, then re-evaluate
                && ticks < 400;
    }

    @Override
    public void m_8056_() { this.ticks = 0; }

    @Override
    public void m_8041_() {
        this.post = null;
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (post == null) return;
        // Reissue the move once a second.
        if (ticks++ % 20 == 0) {
            if (mob.m_20183_().m_123331_(post) > 48.0 * 48.0) MovementHelper.teleportNear(mob, post, 0, 2);
            else MovementHelper.moveTo(mob, post, 1.0);
        }
    }
}
