package com.dralanor.job;

import com.dralanor.DralaNor;
import com.dralanor.ai.MovementHelper;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerStats;
import com.dralanor.world.Blueprint;
import com.dralanor.world.BlueprintManager;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.IItemHandler;

/**
 * Builds a blueprint step by step: stand by the cell, clear whatever occupies it, place
 * the planned block, move on. Supply is pulled from the storage chest in bulk: the next
 * run of needed items is counted once per trip, not once per block.
 */
final class BuildRoutine extends JobRoutine {

    private boolean breaking;
    private int breakTicks;
    private int breakNeeded;

    /** Consecutive attempts to get the builder out of the cell it is about to fill. */
    private int asideAttempts;

    /** Cells of upcoming placements, which the builder should not stand in. Recomputed
     *  only when progress moves. */
    private int reservedFrom = -1;
    private final Set<BlockPos> reserved = new HashSet<>();

    BuildRoutine(OrderExecutor exec) {
        super(exec);
    }

    /** The item that must be consumed to place {@code state}, or AIR for free cells. */
    static Item requiredItem(BlockState state) {
        if (state.m_60795_()) {
            return Items.f_41852_;
        }
        // A two-block block costs one item, charged to its lower half; the head of a bed likewise
        // costs nothing.
        if (state.m_61138_(BlockStateProperties.f_61401_)
                && state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.UPPER) {
            return Items.f_41852_; // the lower half carries the item cost
        }
        if (state.m_61138_(BlockStateProperties.f_61391_)
                && state.m_61143_(BlockStateProperties.f_61391_) == BedPart.HEAD) {
            return Items.f_41852_;
        }
        if (state.m_60713_(Blocks.f_50093_)) {
            return Items.f_42329_;
        }
        return state.m_60734_().m_5456_();
    }

    @Override
    void tick(ServerLevel level, WorkOrder order) {
        Blueprint bp = BlueprintManager.get(order.target);
        if (bp == null) {
            PartnerManager.notifyOwner(level.m_7654_(), ctx.record,
                    Component.m_237110_("message.dralanor.order_bad_target", order.target)
                            .m_130940_(ChatFormatting.RED));
            exec.stopOrder();
            return;
        }
        int total = bp.steps().size();

        // Skip steps whose cells already match the plan.
        for (int i = 0; i < 32 && order.progress < total; i++) {
            Blueprint.Step s = bp.steps().get(order.progress);
            BlockPos pos = order.origin.m_121955_(s.offset());
            if (!level.m_46749_(pos) || level.m_8055_(pos) != s.state()) {
                break;
            }
            order.progress++;
        }
        if (order.progress >= total) {
            complete(level, order);
            return;
        }

        Blueprint.Step step = bp.steps().get(order.progress);
        BlockPos pos = order.origin.m_121955_(step.offset());
        BlockState current = level.m_8055_(pos);
        Item item = requiredItem(step.state());

        // Supply: top up in bulk from the depot.
        if (item != Items.f_41852_ && exec.countInInventory(s -> s.m_150930_(item)) == 0) {
            IItemHandler handler = exec.storage(level, order);
            if (handler == null || exec.countInStorage(handler, s -> s.m_150930_(item)) == 0) {
                // The notice key includes the item, so each missing item is reported once until
                // cleared.
                exec.notifyOnce("missing_" + item, Component.m_237110_("message.dralanor.build_missing",
                        ctx.record.displayName(), item.m_41466_()).m_130940_(ChatFormatting.YELLOW));
                exec.waitFor(100);
                return;
            }
            if (!exec.walkTo(order.storage)) {
                return;
            }
            // Tops up every item needed in the next 96 steps. For example, if 40 stone are needed
            // and 10 are in the pack, 30 are extracted.
            for (Map.Entry<Item, Integer> need : upcomingNeeds(bp, order, 96).entrySet()) {
                Item wanted = need.getKey();
                int missing = need.getValue() - exec.countInInventory(s -> s.m_150930_(wanted));
                if (missing > 0) {
                    exec.extract(handler, s -> s.m_150930_(wanted), missing);
                }
            }
            exec.clearNotice("missing_" + item);
            exec.resetTravel();
            // Placement resumes on a later tick, once the partner is back beside the cell.
            return;
        }

        // Stand next to the cell, off the cells of upcoming placements.
        Predicate<BlockPos> avoid = reservedCells(bp, order);
        if (!exec.walkBeside(pos, avoid)) {
            return;
        }
        // Get living things, the builder included, out of the cell before placing.
        if (!step.state().m_60795_() && stepAsideFrom(level, pos, avoid)) {
            return;
        }

        // Clear an obstructing block.
        boolean blocked = !current.m_60795_() && !current.m_60767_().m_76336_() && current != step.state();
        if (blocked) {
            // The step is skipped and the block stays; progress still advances.
            if (!WorldAccess.mayBreak(ctx, level, pos, current)) {
                // Not allowed to break here: skip the step and log.
                DralaNor.LOGGER.debug("[build] step {} at {} skipped: may not break {}",
                        order.progress, pos.m_123344_(), current);
                order.progress++;
                return;
            }
            // The break duration is computed once per obstruction, and breakTicks counts up by one
            // per tick until it is reached.
            if (!breaking) {
                breaking = true;
                breakTicks = 0;
                breakNeeded = exec.breakTicks(level, pos, 4);
            }
            exec.animateWork(level, pos, current, ++breakTicks, breakNeeded);
            if (breakTicks < breakNeeded) {
                return;
            }
            level.m_6801_(mob.m_19879_(), pos, -1);
            breaking = false;
            DralaNor.LOGGER.debug("[build] step {} at {}: cleared {}", order.progress, pos.m_123344_(), current);
            exec.breakAndCollect(level, pos, current, s -> false);
        } else if (!current.m_60795_() && step.state().m_60795_()) {
            level.m_46953_(pos, false, mob);
        }
        // An obstruction that vanished mid-break takes its count and crack with it.
        if (!blocked && breaking) {
            breaking = false;
            level.m_6801_(mob.m_19879_(), pos, -1);
        }

        // Place.
        if (step.state().m_60795_()) {
            order.progress++;
            return;
        }
        // Skipped steps consume no item.
        if (!WorldAccess.mayPlace(ctx, level, pos) || !step.state().m_60710_(level, pos)) {
            DralaNor.LOGGER.debug("[build] step {} at {} skipped: may not place {}", order.progress, pos.m_123344_(), step.state());
            order.progress++;
            return;
        }
        DralaNor.LOGGER.debug("[build] step {} at {}: placed {} (was {})", order.progress, pos.m_123344_(), step.state(), current);
        level.m_7731_(pos, step.state(), 3);
        if (item != Items.f_41852_) {
            // One item is consumed per placed step, and only after the block is set.
            exec.takeFromInventory(s -> s.m_150930_(item), 1);
        }
        level.m_5594_(null, pos, step.state().m_60827_().m_56777_(), SoundSource.BLOCKS, 0.8F, 1.0F);
        mob.m_6674_(InteractionHand.MAIN_HAND);
        order.progress++;
        exec.resetTravel();
        PartnerStats.awardJobXp(ctx, 0.5);
        PartnerManager.registry(level.m_7654_()).m_77762_();
        // Leaves a 3-tick pause between placements.
        exec.waitFor(3);
    }

    /**
     * Another living body sharing the cell blocks placement. Non-player entities are
     * pushed out; players are waited for. If the builder itself is in the cell, it moves
     * aside, teleporting after repeated attempts. Returns true while busy yielding, false
     * once the cell is clear or no way out was found.
     */
    private boolean stepAsideFrom(ServerLevel level, BlockPos pos, Predicate<BlockPos> avoid) {
        AABB cell = new AABB(pos);
        List<LivingEntity> inside = level.m_6443_(
                LivingEntity.class, cell,
                e -> e != mob && !e.m_5833_());
        // Returns true while any other occupant remains, players included; the cell is checked
        // again after 10 ticks.
        if (!inside.isEmpty()) {
            for (LivingEntity e : inside) {
                if (e instanceof Player) {
                    continue; // never nudge a player
                }
                // Horizontal direction from the cell centre to the occupant; the vertical part is
                // zeroed.
                Vec3 away = e.m_20182_().m_82546_(Vec3.m_82512_(pos)).m_82542_(1, 0, 1);
                if (away.m_82556_() < 1.0e-4) {
                    // Exactly centred: push in a random horizontal direction.
                    away = new Vec3(mob.m_217043_().m_188500_() - 0.5, 0, mob.m_217043_().m_188500_() - 0.5);
                }
                // Each push is scaled to 0.4 horizontally, with a fixed 0.15 upward.
                away = away.m_82541_().m_82490_(0.4);
                e.m_5997_(away.f_82479_, 0.15, away.f_82481_);
                e.f_19864_ = true; // sync the push to clients
            }
            DralaNor.LOGGER.debug("[build] waiting for {} to leave {}", inside, pos.m_123344_());
            exec.waitFor(10);
            return true;
        }
        // The cell is free of others; check whether the builder itself is in it.
        if (!mob.m_20191_().m_82381_(cell)) {
            asideAttempts = 0;
            return false;
        }
        asideAttempts++;
        DralaNor.LOGGER.debug("[build] builder at {} is in the way of {} (attempt {})",
                mob.m_20182_(), pos.m_123344_(), asideAttempts);
        // Teleporting is tried only from the fourth attempt on. If it fails, the routine falls
        // back to walking.
        if (asideAttempts > 3 && MovementHelper.teleportNear(mob, pos, 2, 3)) {
            asideAttempts = 0;
            return true;
        }
        // The target spot excludes the cell itself as well as every reserved standing cell.
        BlockPos spot = exec.standingSpotNear(pos, c -> c.equals(pos) || avoid.test(c));
        if (spot != null) {
            MovementHelper.moveToExact(mob, spot, 1.0);
            exec.waitFor(10);
            return true;
        }
        // False lets the caller go on to clear and place even though the builder is still in the
        // cell.
        return false;
    }

    /** Future non-air build cells within a step window. A standing cell is avoided when
     *  it or the cell above it is one of them. */
    private Predicate<BlockPos> reservedCells(Blueprint bp, WorkOrder order) {
        // The window covers 64 steps and is rebuilt only when progress changes.
        if (reservedFrom != order.progress) {
            reservedFrom = order.progress;
            reserved.clear();
            int end = Math.min(bp.steps().size(), order.progress + 64);
            for (int i = order.progress; i < end; i++) {
                Blueprint.Step s = bp.steps().get(i);
                if (!s.state().m_60795_()) {
                    reserved.add(order.origin.m_121955_(s.offset()));
                }
            }
        }
        return c -> reserved.contains(c) || reserved.contains(c.m_7494_());
    }

    /** Item costs of the next {@code window} steps, for a bulk supply trip. */
    private static Map<Item, Integer> upcomingNeeds(Blueprint bp, WorkOrder order, int window) {
        // Insertion order follows step order, so items needed first are extracted first. For
        // example, stone, stone, glass gives {stone=2, glass=1}.
        Map<Item, Integer> needs = new LinkedHashMap<>();
        int end = Math.min(bp.steps().size(), order.progress + window);
        for (int i = order.progress; i < end; i++) {
            Item item = requiredItem(bp.steps().get(i).state());
            if (item != Items.f_41852_) {
                needs.merge(item, 1, Integer::sum);
            }
        }
        return needs;
    }
}
