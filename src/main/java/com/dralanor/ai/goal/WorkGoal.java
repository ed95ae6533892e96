/*
 * In ORDER, when an order exists, jobs are enabled, and there is no battle and no live target,
 * this ticks the job executor. Every 40 ticks, phased by stagger, it refreshes far from a level
 * check around the mob using aiActiveRange. While far is set, the executor runs only on ticks that
 * are multiples of farTickInterval. On stop it pauses any executor already present and halts
 * navigation.
 */
package com.dralanor.ai.goal;

import com.dralanor.ai.PartnerGoals;
import com.dralanor.config.DralanorConfig;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/** ORDER: tick the assigned job's executor, less often when no player is near. */
public class WorkGoal extends Goal {
    private final PartnerContext ctx;
    private final Mob mob;
    /**
     * Cached between the 40-tick checks and false at first, so a new partner runs at full rate
     * until the first check.
     */
    private boolean far;

    public WorkGoal(PartnerContext ctx) {
        this.ctx = ctx;
        this.mob = ctx.mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return ctx.valid() && ctx.mode() == CommandMode.ORDER && ctx.record.order != null
                && !ctx.inBattle() && DralanorConfig.SERVER.enableJobs.get() && !PartnerGoals.hasLiveTarget(mob);
    }

    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if ((mob.f_19797_ + ctx.stagger) % 40 == 0) {
            int range = DralanorConfig.SERVER.aiActiveRange.get();
            far = !mob.f_19853_.m_45914_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), range);
        }
        // With an interval of 20, a far partner ticks its executor once in 20 ticks; this uses the
        // raw tick count, not the stagger.
        if (far && mob.f_19797_ % DralanorConfig.SERVER.farTickInterval.get() != 0) return;
        ctx.executor().tick();
    }

    @Override
    public void m_8041_() {
        if (ctx.executorIfPresent() != null) ctx.executorIfPresent().pause();
        mob.m_21573_().m_26573_();
    }
}
