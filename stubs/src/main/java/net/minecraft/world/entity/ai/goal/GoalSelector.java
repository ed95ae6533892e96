// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class GoalSelector {
    // Held by nobody: a flag lock that no running goal owns.
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override public boolean m_8036_() { return false; }
        @Override public boolean m_6767_() { return true; }
    });

    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    // Stops the goal if it runs, then forgets it.
    public void m_25363_(Goal goal) {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_26015_() == goal && w.m_7620_()) w.m_8041_();
        }
        availableGoals.removeIf(w -> w.m_26015_() == goal);
    }

    public void m_25373_() {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            // No control flag can be disabled here, so there is no step that stops running goals
            // holding a disabled flag or keeps such goals from starting, as the real selector has.
            if (w.m_7620_() && !w.m_8045_()) w.m_8041_();
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().m_7620_());
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_7620_() || !free(w) || !w.m_8036_()) continue;
            for (Goal.Flag flag : w.m_7684_()) {
                lockedFlags.getOrDefault(flag, NO_GOAL).m_8041_();
                lockedFlags.put(flag, w);
            }
            w.m_8056_();
        }
        m_186081_(true);
    }

    public void m_186081_(boolean all) {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_7620_() && (all || w.m_183429_())) w.m_8037_();
        }
    }

    private boolean free(WrappedGoal w) {
        for (Goal.Flag flag : w.m_7684_()) {
            if (!lockedFlags.getOrDefault(flag, NO_GOAL).m_26002_(w)) return false;
        }
        return true;
    }

    public Set<WrappedGoal> m_148105_() { return availableGoals; }

    public Stream<WrappedGoal> m_25386_() { return availableGoals.stream().filter(WrappedGoal::m_7620_); }
}
