package com.dralanor.ai.goal;

import com.dralanor.config.DralanorConfig;
import com.dralanor.partner.PartnerContext;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.PanicGoal;

/**
 * Wraps a mob's own goal so it can be switched off for partners. FLEE goals (panic, avoid,
 * runaway, ...) are suppressed when {@code suppressPartnerFleeing} is set or the server config
 * is not loaded; STALK goals are always suppressed while the partner is valid.
 *
 * The wrapper takes over the inner goal's flags.
 */
public class GoalGate extends Goal {
    public enum Kind { FLEE, STALK }

    private final PartnerContext ctx;
    private final Goal inner;
    private final Kind kind;

    public GoalGate(PartnerContext ctx, Goal inner, Kind kind) {
        this.ctx = ctx;
        this.inner = inner;
        this.kind = kind;
        // Flags are read once here, so the gate reserves the same controls as the goal it wraps.
        m_7021_(inner.m_7684_());
    }

    @Nullable
    public static Kind kindOf(Goal goal) {
        // A gate is never classified, so a goal cannot be wrapped twice.
        if (goal instanceof GoalGate) return null;
        // This type check runs before the package check, so subclasses of these two are FLEE even
        // in com.dralanor.ai.
        if (goal instanceof PanicGoal || goal instanceof AvoidEntityGoal) return Kind.FLEE;
        if (goal.getClass().getName().startsWith("com.dralanor.ai.")) return null; // our own goals
        String name = goal.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        if (name.contains("stalk") || name.contains("scare") || name.contains("haunt")) return Kind.STALK;
        // Names containing "sun" are never FLEE even when they contain "flee". STALK is tested
        // first, so it still wins.
        if (name.contains("sun") || !(name.contains("panic") || name.contains("flee")
                || name.contains("avoid") || name.contains("runaway"))) return null;
        return Kind.FLEE;
    }

    public static boolean isFlee(Goal goal) {
        return kindOf(goal) == Kind.FLEE;
    }

    public Goal inner() { return inner; }
    public Kind kind() { return kind; }

    private boolean gated() {
        // With an invalid context nothing is gated and the inner goal behaves normally.
        if (!ctx.valid()) return false;
        if (kind == Kind.STALK) return true;
        return !DralanorConfig.serverLoaded() || DralanorConfig.SERVER.suppressPartnerFleeing.get();
    }

    /**
     * Gating applies to both starting and continuing, so a running inner goal stops as soon as
     * gating turns on.
     */
    @Override public boolean m_8036_() { return !gated() && inner.m_8036_(); }
    @Override public boolean m_8045_() { return !gated() && inner.m_8045_(); }
    @Override public boolean m_6767_() { return inner.m_6767_(); }

    @Override public void m_8056_() { inner.m_8056_(); }
    @Override public void m_8041_() { inner.m_8041_(); }
    @Override public boolean m_183429_() { return inner.m_183429_(); }
    @Override public void m_8037_() { inner.m_8037_(); }

    @Override
    public String toString() {
        return "GoalGate[" + kind + ", " + inner + "]";
    }
}
