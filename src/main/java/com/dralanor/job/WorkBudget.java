package com.dralanor.job;

import com.dralanor.config.DralanorConfig;

/**
 * The per-tick world-inspection budget shared by every partner. Jobs spend it
 * when they scan; it is refilled from the config on each reset.
 */
public final class WorkBudget {

    /**
     * Shared by every caller until the next reset and never topped up in between.
     */
    private static int remaining;

    private WorkBudget() {
    }

    public static void reset() {
        remaining = DralanorConfig.SERVER.scanBudgetPerTick.get();
    }

    /** Claims up to {@code wanted} inspections, returning how many were granted. */
    public static int take(int wanted) {
        // With 10 left, take(25) grants 10 and leaves 0, so later calls get 0.
        int granted = Math.min(wanted, remaining);
        remaining -= granted;
        return granted;
    }
}
