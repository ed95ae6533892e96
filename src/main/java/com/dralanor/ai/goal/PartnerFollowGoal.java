/*
 * In FOLLOW, this walks the partner after its owner. It starts only out of battle, without a live
 * target, when the mob.m_21523_() and mob.m_20159_() checks are false and the owner is at least 7
 * blocks away. It keeps going until the partner is within 3 blocks and turns to look at the owner
 * every tick. About every 10 ticks it either teleports, at followTeleportDistance or beyond, or
 * pathfinds at speed 1.2.
 */
package com.dralanor.ai.goal;

import com.dralanor.ai.MovementHelper;
import com.dralanor.ai.PartnerGoals;
import com.dralanor.config.DralanorConfig;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * FOLLOW: keep a small band around the owner. Separate start and stop distances keep a
 * wandering owner from causing start/stop jitter; far out, it teleports.
 */
public class PartnerFollowGoal extends Goal {
    private static final double START_DIST_SQ = 49.0; // 7 blocks
    private static final double STOP_DIST_SQ = 9.0;   // 3 blocks

    private final PartnerContext ctx;
    private final Mob mob;
    /**
     * Captured in m_8036_ and cleared in m_8041_; m_8045_ ends the goal if this owner dies or is
     * in another level than the mob.
     */
    @Nullable private LivingEntity owner;
    private int recalc;

    public PartnerFollowGoal(PartnerContext ctx) {
        this.ctx = ctx;
        this.mob = ctx.mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!ctx.valid() || ctx.mode() != CommandMode.FOLLOW || ctx.inBattle()
                || mob.m_21523_() || mob.m_20159_() || PartnerGoals.hasLiveTarget(mob)) return false;
        LivingEntity o = ctx.owner();
        // A partner between 3 and 7 blocks away keeps following if it is already moving, but never
        // starts; this gap is the band.
        if (o == null || o.m_5833_() || mob.m_20280_(o) < START_DIST_SQ) return false;
        this.owner = o;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (!ctx.valid() || ctx.mode() != CommandMode.FOLLOW || ctx.inBattle() || owner == null
                || !owner.m_6084_() || owner.f_19853_ != mob.f_19853_ || PartnerGoals.hasLiveTarget(mob)) {
            return false;
        }
        return mob.m_20280_(owner) > STOP_DIST_SQ;
    }

    @Override
    public void m_8056_() { this.recalc = 0; }

    @Override
    public void m_8041_() {
        this.owner = null;
        mob.m_21573_().m_26573_();
    }

    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (owner == null) return;
        mob.m_21563_().m_24960_(owner, 10.0F, mob.m_8132_());
        // m_8056_ zeroes recalc, so the first tick moves at once, and the next move waits
        // m_183277_(10) ticks.
        if (--recalc > 0) return;
        recalc = m_183277_(10);
        int tp = DralanorConfig.SERVER.followTeleportDistance.get();
        // Uses >=, so a partner at exactly the configured distance teleports.
        if (mob.m_20280_(owner) >= (double) tp * tp) {
            MovementHelper.teleportNear(mob, owner.m_20183_(), 2, 3);
        } else {
            MovementHelper.moveTo(mob, owner, 1.2D);
        }
    }
}
