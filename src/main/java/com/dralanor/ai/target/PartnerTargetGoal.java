package com.dralanor.ai.target;

import com.dralanor.ai.PartnerGoals;
import com.dralanor.config.DralanorConfig;
import com.dralanor.partner.PartnerContext;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Shared shape of the partner target goals: find a target while the goal's mode applies, set it
 * through the mob's target setter (so TargetRules vets it like any other), hold the TARGET flag
 * while that target is kept, and let go of it, and only it, when the goal stops.
 *
 * Unlike vanilla's target goals, stopping never clears a target someone else set: mod code sets
 * partner targets directly (trainer defenders, weakeners, grunts) and expects them to stay.
 */
abstract class PartnerTargetGoal extends Goal {
    protected final PartnerContext ctx;
    protected final Mob mob;
    /** The target this goal set and is holding, or null. */
    @Nullable protected LivingEntity chosen;
    /** Found by canUse, set by start (the selector stops the flag's previous holder in between). */
    @Nullable private LivingEntity found;

    PartnerTargetGoal(PartnerContext ctx) {
        this.ctx = ctx;
        this.mob = ctx.mob;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    /** Whether the goal's mode applies right now; checked on start and every continue. */
    protected abstract boolean active();

    /** The target to take now, or null. Only called while active. */
    @Nullable
    protected abstract LivingEntity find();

    /** Whether the held target is still worth chasing (range, sides). */
    protected abstract boolean keep(LivingEntity target);

    @Override
    public boolean m_8036_() {
        if (!active()) return false;
        found = find();
        return found != null;
    }

    @Override
    public void m_8056_() {
        chosen = take(found) ? found : null;
        found = null;
    }

    @Override
    public boolean m_8045_() {
        // Someone else changing the target ends this goal without undoing their choice.
        return chosen != null && active() && chosen.m_6084_() && mob.m_5448_() == chosen && keep(chosen);
    }

    @Override
    public void m_8041_() {
        if (chosen != null && mob.m_5448_() == chosen) mob.m_6710_(null);
        chosen = null;
    }

    /** Sets t as the target; false when there is none or the target event refused it. */
    protected boolean take(@Nullable LivingEntity t) {
        if (t == null) return false;
        mob.m_6710_(t);
        return mob.m_5448_() == t;
    }

    /** The staggered area scan is due (config targetScanInterval, per-mob phase). */
    protected boolean scanDue() {
        return PartnerGoals.scanDue(mob, ctx.stagger, DralanorConfig.SERVER.targetScanInterval.get());
    }

    /**
     * Within the mob's follow range, as vanilla target goals keep theirs; at least 16 blocks, so a
     * species with a short range still answers a hit from a bow's distance.
     */
    protected boolean inFollowRange(LivingEntity t) {
        double range = mob.m_21051_(Attributes.f_22277_) == null ? 16.0
                : Math.max(16.0, mob.m_21133_(Attributes.f_22277_));
        return mob.m_20280_(t) <= range * range;
    }

    /** e, if the mob may attack it, it is a threat by PartnerContext's rules and in follow range. */
    @Nullable
    protected LivingEntity pick(@Nullable LivingEntity e) {
        return e != null && PartnerGoals.attackable(mob, e) && ctx.isThreat(e) && inFollowRange(e) ? e : null;
    }
}
