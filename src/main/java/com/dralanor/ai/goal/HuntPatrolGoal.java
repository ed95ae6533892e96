/*
 * In HUNT, with no battle and no live target, this walks the partner to random points in its area.
 * m_8036_ first counts down a cooldown, then asks pickDestination for a point. m_8056_ starts the
 * path, and m_8045_ keeps the goal running until navigation finishes, a target appears, the mode
 * changes or 300 ticks pass. m_8041_ then sets a fresh cooldown before the next pick.
 */
package com.dralanor.ai.goal;

import com.dralanor.ai.MovementHelper;
import com.dralanor.ai.PartnerGoals;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * HUNT as ranging rather than parking: when there is no target, pick a random spot within the
 * area and walk there, then choose another after a short cooldown.
 */
public class HuntPatrolGoal extends Goal {
    private final PartnerContext ctx;
    private final Mob mob;
    @Nullable private BlockPos destination;
    /**
     * Decremented only inside m_8036_, so it counts start checks, not ticks.
     */
    private int cooldown;
    private int ticks;

    public HuntPatrolGoal(PartnerContext ctx) {
        this.ctx = ctx;
        this.mob = ctx.mob;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!ctx.valid() || ctx.mode() != CommandMode.HUNT || ctx.inBattle() || PartnerGoals.hasLiveTarget(mob)) {
            return false;
        }
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        this.destination = pickDestination();
        return destination != null;
    }

    @Nullable
    private BlockPos pickDestination() {
        BlockPos anchor = PartnerGoals.anchorPos(ctx);
        int radius = PartnerGoals.areaRadius(ctx);
        // If we have drifted well out of the hunting ground, walk home first.
        if (mob.m_20183_().m_123331_(anchor) > (radius * 1.25) * (radius * 1.25)) {
            return anchor;
        }
        RandomSource random = mob.m_217043_();
        // The draw has a bound of radius*2+1 and is shifted by -radius, so a radius of 10 gives
        // offsets from -10 to 10 on each axis.
        int x = anchor.m_123341_() + random.m_188503_(radius * 2 + 1) - radius;
        int z = anchor.m_123343_() + random.m_188503_(radius * 2 + 1) - radius;
        // A null result makes m_8036_ return false without setting a cooldown, so the next check
        // tries a new point.
        if (!mob.f_19853_.m_46805_(new BlockPos(x, anchor.m_123342_(), z))) return null; // only loaded chunks
        // The height comes from the column's heightmap, not from the anchor's y.
        int y = mob.f_19853_.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        return new BlockPos(x, y, z);
    }

    @Override
    public void m_8056_() {
        this.ticks = 0;
        if (destination != null) MovementHelper.moveTo(mob, destination, 1.0);
    }

    @Override
    public boolean m_8045_() {
        return ctx.valid() && ctx.mode() == CommandMode.HUNT && !PartnerGoals.hasLiveTarget(mob)
                && !mob.m_21573_().m_26571_() && ticks++ < 300; // ~15s safety cap
    }

    @Override
    public void m_8041_() {
        this.destination = null;
        // Gives 40 to 99 before the next pick.
        this.cooldown = 40 + mob.m_217043_().m_188503_(60);
    }
}
