package com.dralanor.ai.goal;

import com.dralanor.config.DralanorConfig;
import com.dralanor.partner.PartnerContext;

import java.util.Locale;

import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.PanicGoal;

/**
 * Wraps a flee goal ({@link PanicGoal}, {@link AvoidEntityGoal} or a panic/flee/avoid-named goal) and
 * vetoes its trigger: {@code canUse}/{@code canContinueToUse} return false while the context is a valid
 * partner and {@code suppressPartnerFleeing} is enabled (or the server config is not loaded yet).
 * Everything else is delegated, so the underlying flee behaviour is untouched for other entities.
 *
 * <p>Sun-avoidance goals are not treated as flee: {@link #isFlee} excludes any class whose name contains
 * {@code sun}. Goals from the {@code com.dralanor.*} packages are never treated as flee either.</p>
 */
public class FleeGate extends Goal {

    private final PartnerContext ctx;
    private final Goal inner;

    public FleeGate(PartnerContext ctx, Goal inner) {
        this.ctx = ctx;
        this.inner = inner;
        m_7021_(inner.m_7684_());
    }

    /** True when a goal is a flee goal ({@link PanicGoal} / an {@link AvoidEntityGoal} /
     *  a panic·flee·avoid·runaway-named goal). False for already-wrapped goals, our own goals and
     *  goals whose class name contains "sun". */
    public static boolean isFlee(Goal goal) {
        // An existing wrapper is never wrapped again.
        if (goal instanceof FleeGate) return false;
        // Checked before the package filter, so a com.dralanor subclass of PanicGoal or
        // AvoidEntityGoal still counts as flee.
        if (goal instanceof PanicGoal || goal instanceof AvoidEntityGoal) return true;
        // Our own goals are never flee behaviours, even if their names match the broad check below.
        if (goal.getClass().getName().startsWith("com.dralanor.")) return false;
        // Locale.ROOT keeps the lowercasing independent of the default locale, so the substring
        // checks match everywhere.
        String name = goal.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        return !name.contains("sun")                                   // sun avoidance, not flee
                && (name.contains("panic") || name.contains("flee")
                        || name.contains("avoid") || name.contains("runaway"));
    }

    /** The wrapped goal. */
    public Goal inner() { return inner; }

    /**
     * An invalid context never gates. Before the server config loads, suppression counts as on.
     */
    private boolean gated() {
        return ctx.valid() && (!DralanorConfig.serverLoaded()
                || DralanorConfig.SERVER.suppressPartnerFleeing.get());
    }

    @Override
    public boolean m_8036_() { return !gated() && inner.m_8036_(); }

    @Override
    public boolean m_8045_() { return !gated() && inner.m_8045_(); }

    @Override
    public boolean m_6767_() { return inner.m_6767_(); }

    @Override
    public void m_8056_() { inner.m_8056_(); }

    @Override
    public void m_8041_() { inner.m_8041_(); }

    @Override
    public boolean m_183429_() { return inner.m_183429_(); }

    @Override
    public void m_8037_() { inner.m_8037_(); }

    @Override
    public String toString() {
        return "FleeGate[" + inner + "]";
    }
}
