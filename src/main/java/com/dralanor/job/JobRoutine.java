package com.dralanor.job;

import com.dralanor.partner.PartnerContext;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

/**
 * One family of work behind a {@link WorkOrder}. {@link #tick} is expected to make
 * progress or set an explicit wait on each call. Routines decide WHAT to do,
 * {@link WorldAccess} decides whether the partner may change a block, and
 * {@link OrderExecutor} decides HOW the body moves to get there.
 */
abstract class JobRoutine {

    protected final OrderExecutor exec;
    protected final PartnerContext ctx;
    protected final Mob mob;

    protected JobRoutine(OrderExecutor exec) {
        this.exec = exec;
        // ctx and mob are read from exec once, at construction.
        this.ctx = exec.ctx;
        this.mob = exec.mob;
    }

    /** Advance the routine by one server tick. */
    abstract void tick(ServerLevel level, WorkOrder order);

    /** Picks the routine for a job kind. */
    static JobRoutine create(OrderExecutor exec, JobKind kind) {
        // Every kind except BUILD and BREED shares StationRoutine.
        return switch (kind) {
            case BUILD -> new BuildRoutine(exec);
            case BREED -> new BreedRoutine(exec);
            default -> new StationRoutine(exec);
        };
    }

    /** Finish out an order: empty the pack into storage first, if there is one. */
    protected void complete(ServerLevel level, WorkOrder order) {
        // This can run over several ticks until the deposit finishes. With an empty pack or no
        // storage, the order finishes at once.
        if (!exec.inventoryEmpty() && order.storage != null) {
            if (!exec.depositAll(level, order)) {
                return; // deposit not finished yet
            }
        }
        exec.finish(level, order);
    }
}
