package com.dralanor.job;

import com.dralanor.ai.MovementHelper;
import com.dralanor.config.DralanorConfig;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerStats;
import com.dralanor.registry.DralanorTags;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.Tags;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Drives a partner's {@link WorkOrder}. The partner walks to a target,
 * spends a believable number of ticks on the work (block-crack overlays,
 * swing animation), then resolves the result - drops collected, XP awarded,
 * progress counted.
 */
public final class OrderExecutor {

    final PartnerContext ctx;
    final Mob mob;

    private enum Phase { SEEK, TRAVEL, WORK, PICKUP, DEPOSIT, FETCH }

    private Phase phase = Phase.SEEK;
    @Nullable
    private BlockPos target;
    // During tunnelling the block being broken is an obstacle, not `target`.
    @Nullable
    private BlockPos obstruction;
    @Nullable
    private ItemEntity itemTarget;
    @Nullable
    private BlockScanner scanner;
    @Nullable
    private TargetMatcher matcher;
    // Multi-step job execution (smelt/cook/craft/build/breed). Created lazily
    // on the first tick that has server context.
    @Nullable
    private JobRoutine routine;
    // Transiently unreachable blocks, remembered so scans move on.
    private final Set<BlockPos> skipped = new HashSet<>();
    private final Set<Integer> skippedItems = new HashSet<>();
    // Notices already delivered, so the owner hears about a problem once,
    // not every few seconds. Cleared when the problem resolves.
    private final Set<String> notified = new HashSet<>();

    private int workTicks;
    private int workNeeded;
    private int travelTicks;
    private int stuckTicks;
    private int waitTicks;
    private int repath;
    // Blocks tunnelled for the current target; caps how deep a mob bores.
    private int tunnelled;
    /**
     * MAX_VALUE keeps the first stuck check from counting as no progress.
     */
    private double lastDistSq = Double.MAX_VALUE;

    public OrderExecutor(PartnerContext ctx) {
        this.ctx = ctx;
        this.mob = ctx.mob;
    }

    public void reset() {
        // clearCrack reads target and obstruction, so it has to come before they are nulled.
        clearCrack();
        phase = Phase.SEEK;
        target = null;
        obstruction = null;
        itemTarget = null;
        scanner = null;
        matcher = null;
        routine = null;
        skipped.clear();
        skippedItems.clear();
        notified.clear();
        waitTicks = 0;
    }

    /** Interrupted mid-work: put down tools, forget in-progress block state.
        Machine routines keep their state. */
    public void pause() {
        clearCrack();
        // A half-broken obstacle is forgotten too; travel finds it again if it is still in the way.
        obstruction = null;
        // Going back to TRAVEL makes the next tick re-check reach, and beginWork restarts the
        // break count from zero.
        if (phase == Phase.WORK) phase = Phase.TRAVEL;
    }

    private void clearCrack() {
        // This must match the position work() reads, with obstruction first. It must run before
        // target or obstruction is cleared, or the overlay stays on the block.
        BlockPos pos = obstruction != null ? obstruction : target;
        if (pos != null && mob.f_19853_ instanceof ServerLevel level) {
            level.m_6801_(mob.m_19879_(), pos, -1);
        }
    }

    public void tick() {
        WorkOrder order = ctx.record.order;
        if (order == null || !(mob.f_19853_ instanceof ServerLevel level)) return;

        // While waiting, everything is frozen, machine routines included.
        if (waitTicks > 0) { waitTicks--; return; }

        // The matcher is parsed once per order run; reset() clears it. An unparseable target ends
        // the order at once.
        if (order.kind.usesItemMatcher() && matcher == null) {
            matcher = TargetMatcher.parse(order.target);
            if (matcher == null) {
                PartnerManager.notifyOwner(level.m_7654_(), ctx.record,
                    Component.m_237110_("message.dralanor.order_bad_target", order.target)
                        .m_130940_(ChatFormatting.RED));
                stopOrder();
                return;
            }
        }

        // Machine jobs own their phase cycle end to end.
        switch (order.kind) {
            case SMELT, COOK, CRAFT, BUILD, BREED -> {
                // A routine is kept across pause() and discarded by reset().
                if (routine == null) routine = JobRoutine.create(this, order.kind);
                routine.tick(level, order);
                return;
            }
            default -> { }
        }

        // A finished order waits only long enough to hand its haul over.
        // Without a storage it is done - no standing around for new work.
        if (order.isComplete() && phase != Phase.DEPOSIT) {
            // A completed order with an empty inventory, or with no storage, ends here. Otherwise
            // it deposits first, and on the next tick after that deposit it comes back here to
            // finish. If items are still left over, it deposits again after the wait.
            if (inventoryEmpty() || order.storage == null) { finish(level, order); return; }
            beginDeposit();
        }

        // A full inventory deposits itself - transport jobs carry inward.
        if (order.kind != JobKind.TRANSPORT && phase != Phase.DEPOSIT && inventoryFull()
            && !prepareDeposit(level, order)) {
            // No storage yet, and consent or materials are still lacking. ensureStorage has set a
            // wait, so this tick ends without working.
            return;
        }

        switch (phase) {
            case SEEK -> seek(level, order);
            case TRAVEL -> travel(level, order);
            case WORK -> work(level, order);
            case PICKUP -> pickup(level, order);
            // Returning to SEEK lets the completion check above finish the order, or lets the job
            // continue.
            case DEPOSIT -> { if (depositAll(level, order)) { phase = Phase.SEEK; resetTravel(); } }
            case FETCH -> fetchForTransport(level, order);
        }
    }

    /** Where the partner's head is, for "why is it idle?" answers. */
    public String debugState() {
        WorkOrder order = ctx.record.order;
        StringBuilder sb = new StringBuilder("phase=").append(phase)
            .append(" wait=").append(waitTicks);
        if (order != null) sb.append(" progress=").append(order.progress)
            .append('/').append(order.count);
        sb.append(" at=").append(mob.m_20183_().m_123344_())
            .append(" routine=").append(routine == null ? "-" : routine.getClass().getSimpleName())
            .append(" notices=").append(notified)
            .append(" inv=[");
        SimpleContainer inv = inventory();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (!inv.m_8020_(i).m_41619_()) sb.append(inv.m_8020_(i)).append(", ");
        }
        return sb.append(']').toString();
    }

    /** The order's target matcher, parsed lazily on the first tick. */
    TargetMatcher matcher() {
        return matcher;
    }


    private void seek(ServerLevel level, WorkOrder order) {
        switch (order.kind) {
            case TRANSPORT -> {
                // A transport with items still carried delivers them before fetching more. With its
                // storage gone there is nowhere to deliver, and FETCH reports that and ends it.
                phase = inventoryEmpty() || order.storage == null ? Phase.FETCH : Phase.DEPOSIT;
                resetTravel();
            }
            case COLLECT -> {
                ItemEntity item = findItem(level, order);
                if (item != null) {
                    itemTarget = item;
                    phase = Phase.PICKUP;
                    resetTravel();
                } else if (matcher.hasBlockForm()) {
                    scanBlocks(level, order);
                } else {
                    // There is nothing on the ground and no block form to mine, so the partner
                    // checks again after 40 ticks.
                    waitTicks = 40;
                }
            }
            default -> scanBlocks(level, order);
        }
    }

    private void scanBlocks(ServerLevel level, WorkOrder order) {
        // One scanner per order run; it resumes across ticks within budget.
        if (scanner == null) {
            // The order radius is capped by the server config. Vertical reach is capped further
            // for tree and crop work.
            int r = Math.min(order.radius, DralanorConfig.SERVER.maxWorkRadius.get());
            // Vertical scan range depends on the kind of work.
            int vertical = switch (order.kind) {
                case CHOP, GATHER_FUEL -> Math.min(r, 10);
                case HARVEST -> Math.min(r, 4);
                default -> r;
            };
            scanner = new BlockScanner(order.origin, r, vertical);
        }
        // The per-tick budget is shared. With none left, this tick skips the scan, and the scanner
        // resumes later where it stopped.
        int budget = WorkBudget.take(256);
        if (budget == 0) return;

        BlockPos found = scanner.next(level, budget, pos -> isWorkTarget(level, pos, order));
        if (found != null) {
            target = found;
            phase = Phase.TRAVEL;
            resetTravel();
            tunnelled = 0;
            // Clearing the idle notice lets the next empty pass report again.
            notified.remove("idle");
        } else if (scanner.completedPass()) {
            // Blocks skipped as unreachable get another chance on the next pass.
            skipped.clear();
            if (order.kind == JobKind.HARVEST) {
                // Crops grow again; farms should keep ticking over.
                waitTicks = 100;
            } else {
                notifyOnce("idle", Component.m_237110_("message.dralanor.order_idle",
                    ctx.record.displayName(), order.describe()).m_130940_(ChatFormatting.YELLOW));
                waitTicks = 200;
            }
        }
    }

    private boolean isWorkTarget(ServerLevel level, BlockPos pos, WorkOrder order) {
        // The skip check comes first, so skipped positions cost no block read.
        if (skipped.contains(pos)) return false;
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        return switch (order.kind) {
            case COLLECT, MINE -> matcher.matchesBlock(state)
                && WorldAccess.breakableBasic(level, pos, state);
            case HARVEST -> isHarvestable(level, pos, state)
                && (matcher.isAny() || matcher.matchesBlock(state));
            case CHOP -> state.m_204336_(BlockTags.f_13106_)
                && matcher.matchesBlock(state) && isNaturalTree(level, pos);
            // The ore branch requires breakableBasic. The tree branch needs only the tag and
            // isNaturalTree, and it ignores the matcher.
            case GATHER_FUEL -> (state.m_204336_(Tags.Blocks.ORES_COAL)
                    && WorldAccess.breakableBasic(level, pos, state))
                || (state.m_204336_(BlockTags.f_13106_) && isNaturalTree(level, pos));
            default -> false;
        };
    }

    // --- item pickup -----------------------------------------------------

    @Nullable
    private ItemEntity findItem(ServerLevel level, WorkOrder order) {
        int r = Math.min(order.radius, DralanorConfig.SERVER.maxWorkRadius.get());
        // The search box is the order origin inflated by the capped radius. Skipped drops are
        // excluded by entity id.
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(order.origin).m_82400_(r),
            e -> e.m_6084_() && !skippedItems.contains(e.m_19879_()) && matcher.matchesItem(e.m_32055_()));
        // The nearest drop is chosen by distance to the mob, not to the origin. The result is null
        // when none match.
        return drops.stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
    }

    // --- travel & work ---------------------------------------------------

    void resetTravel() {
        travelTicks = 0;
        stuckTicks = 0;
        repath = 0;
        lastDistSq = Double.MAX_VALUE;
    }

    /** Close enough to act on {@code pos}. Horizontal broadphase plus a tight
        vertical band - never a 3D sphere, which leaks through ceilings and
        floors and lets a partner work on blocks it could never reach. */
    boolean inReach(BlockPos pos, int verticalReach) {
        Vec3 centre = Vec3.m_82512_(pos);
        double dx = centre.f_82479_ - mob.m_20185_();
        double dz = centre.f_82481_ - mob.m_20189_();
        double horizontal = 1.8 + mob.m_20205_() / 2f;
        double dy = centre.f_82480_ - (mob.m_20186_() + mob.m_20206_() / 2f);
        // A mob 0.6 wide gets a horizontal radius of 1.8 + 0.3 = 2.1 blocks. The vertical offset
        // is measured from the mob's mid-height to the block centre.
        return dx * dx + dz * dz <= horizontal * horizontal
            && Math.abs(dy) <= verticalReach;
    }

    private void travel(ServerLevel level, WorkOrder order) {
        // The target is re-validated every tick, so a block that was broken or changed sends the
        // partner back to SEEK.
        if (target == null || !isWorkTarget(level, target, order)) {
            target = null;
            phase = Phase.SEEK;
            return;
        }
        // Trunks are cut from the ground, so tree work reaches higher.
        int vertical = (order.kind == JobKind.CHOP || order.kind == JobKind.GATHER_FUEL) ? 7 : 3;
        if (inReach(target, vertical)) {
            mob.m_21573_().m_26573_();
            beginWork(level, target);
            return;
        }
        // repath is 0 after resetTravel, so the first tick issues a move and later ticks re-issue
        // one every 20.
        if (--repath <= 0) {
            repath = 20;
            MovementHelper.moveTo(mob, target, 1.0);
        }
        travelTicks++;
        if (travelTicks % 40 == 0) {
            double d = mob.m_20238_(Vec3.m_82512_(target));
            // Every 40 travel ticks, the squared distance must drop by more than 0.5, or 40 is
            // added to stuckTicks. Because lastDistSq starts at MAX_VALUE, the first check never
            // counts as stuck.
            stuckTicks = d >= lastDistSq - 0.5 ? stuckTicks + 40 : 0;
            lastDistSq = d;
        }
        // The threshold of 80 means two checks in a row without progress, about 80 ticks. The 600
        // cap gives up even when the partner is slowly closing in.
        if (stuckTicks >= 80 || travelTicks > 600) {
            // Can't reach it. Under a mining order a partner that was told
            // to get this thing finds a way: bore through whatever stands
            // between it and the work.
            if ((order.kind == JobKind.MINE || order.kind == JobKind.COLLECT
                || order.kind == JobKind.GATHER_FUEL)
                && DralanorConfig.SERVER.allowTunneling.get() && tunnelled < 48) {
                BlockPos block = findObstruction(level);
                if (block != null) {
                    obstruction = block;
                    // Recycle the work phase for the rock in the way.
                    beginWork(level, block);
                    stuckTicks = 0;
                    return;
                }
            }
            // A skipped target stays ignored until a scan pass completes.
            skipped.add(target);
            target = null;
            phase = Phase.SEEK;
        }
    }

    /** The first solid, breakable block between the mob and its target. */
    @Nullable
    private BlockPos findObstruction(ServerLevel level) {
        if (target == null) return null;
        Vec3 to = Vec3.m_82512_(target);
        double dx = to.f_82479_ - mob.m_20185_();
        double dy = to.f_82480_ - mob.m_20186_();
        double dz = to.f_82481_ - mob.m_20189_();
        BlockPos feet = mob.m_20183_();
        // This is the mob's height rounded up, and at least 1. A mob 1.95 tall checks two blocks
        // at each step.
        int height = Math.max(1, Mth.m_14167_(mob.m_20206_()));
        List<BlockPos> front = new java.util.ArrayList<>();
        // The dominant axis of the offset picks the direction. Ties between dx and dz go to the z
        // direction.
        if (Math.abs(dy) > Math.max(Math.abs(dx), Math.abs(dz))) {
            // Mostly vertical travel: either cap blocked overhead or floor gone.
            front.add(dy < 0 ? feet.m_7495_() : feet.m_6630_(height));
        } else {
            Direction dir = Math.abs(dx) > Math.abs(dz)
                ? (dx > 0 ? Direction.EAST : Direction.WEST)
                : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
            BlockPos step = feet.m_121945_(dir);
            for (int i = 0; i < height; i++) front.add(step.m_6630_(i));
            // Plus the block overhead when climbing, or underfoot otherwise.
            front.add(dy > 0.5 ? step.m_6630_(height) : step.m_7495_());
        }
        for (BlockPos pos : front) {
            if (pos.equals(target)) return null; // path already clear to it
            BlockState state = level.m_8055_(pos);
            // Blocks with an empty collision shape do not block movement, so the scan passes over
            // them.
            if (state.m_60812_(level, pos).m_83281_()) continue;
            return state.m_204336_(DralanorTags.TUNNELABLE)
                && WorldAccess.breakableBasic(level, pos, state)
                ? pos.m_7949_() : null; // untunnelable block: give up on the target
        }
        return null;
    }

    /** How many ticks the partner needs to break {@code pos}. */
    int breakTicks(ServerLevel level, BlockPos pos, int minimum) {
        BlockState state = level.m_8055_(pos);
        float hardness = state.m_60800_(level, pos);
        ItemStack tool = WorldAccess.toolFor(ctx, state);
        double speed = Math.max(1f, tool.m_41691_(state)) * PartnerStats.miningSpeed(ctx)
            * DralanorConfig.SERVER.workSpeedMultiplier.get();
        // The tool factor never drops below 1, and the divisor never drops below 0.1, so a zero
        // speed cannot divide by zero. Hardness 1.5 at speed 1 gives ceil(45) = 45 ticks; at speed
        // 6 it gives ceil(7.5) = 8. A negative hardness gives a negative count, so the minimum is
        // used.
        return Math.max(minimum, (int) Math.ceil(hardness * 30.0 / Math.max(0.1, speed)));
    }

    private void beginWork(ServerLevel level, BlockPos pos) {
        // Harvesting takes at least 10 ticks; other block work takes at least 4.
        int minimum = ctx.record.order != null && ctx.record.order.kind == JobKind.HARVEST ? 10 : 4;
        workNeeded = breakTicks(level, pos, minimum);
        workTicks = 0;
        phase = Phase.WORK;
    }

    private void work(ServerLevel level, WorkOrder order) {
        // Tunnelling re-targets the work onto the obstacle mid-travel, so
        // the position is read live rather than latched on entering WORK.
        BlockPos pos = obstruction != null ? obstruction : target;
        if (pos == null) {
            phase = Phase.SEEK;
            return;
        }
        BlockState state = level.m_8055_(pos);
        // If the block is already gone, this counts as not broken. A target goes on the skip list;
        // an obstacle just resumes travel.
        if (state.m_60795_()) {
            afterBlock(order, pos, false);
            return;
        }
        workTicks++;
        animateWork(level, pos, state, workTicks, workNeeded);
        if (workTicks >= workNeeded) {
            // The overlay is cleared before the break, because the position is no longer the work
            // target afterwards.
            level.m_6801_(mob.m_19879_(), pos, -1);
            boolean broke = breakBlock(level, pos, state, order);
            afterBlock(order, pos, broke);
        }
    }

    /** Per-tick visuals: arm swings, crack overlays on the block, mining
        thuds. */
    void animateWork(ServerLevel level, BlockPos pos, BlockState state, int ticks, int needed) {
        mob.m_21563_().m_24964_(Vec3.m_82512_(pos));
        if (ticks % 6 == 1) mob.m_6674_(InteractionHand.MAIN_HAND);
        // The crack stage is (ticks * 10 / needed) - 1, capped at 9. With needed = 30, tick 1
        // gives -1 (no overlay yet), tick 15 gives 4 and tick 30 gives 9. The cap holds larger
        // ratios at the last stage.
        level.m_6801_(mob.m_19879_(), pos, Math.min(9, (int) (ticks * 10f / needed) - 1));
        if (ticks % 4 == 0) {
            level.m_5594_(null, pos, state.getSoundType(level, pos, mob).m_56778_(),
                SoundSource.BLOCKS, 0.4f, 0.8f);
        }
    }

    private void afterBlock(WorkOrder order, BlockPos pos, boolean broke) {
        if (obstruction != null) {
            // Clearing the obstacle is instrumental: press on to the target.
            obstruction = null;
            // Only successful breaks count toward the tunnelling cap.
            if (broke) tunnelled++;
            // A broken or vanished obstacle lets travel resume. One still standing may not be
            // broken: the target is given up below, as for an untunnelable block.
            if (broke || mob.f_19853_.m_8055_(pos).m_60795_()) {
                phase = Phase.TRAVEL;
                resetTravel();
                return;
            }
            pos = target;
        }
        if (!broke) skipped.add(pos);
        target = null;
        phase = Phase.SEEK;
        // Fell the whole tree, not just the seen trunk.
        if (broke && (order.kind == JobKind.CHOP || order.kind == JobKind.GATHER_FUEL)
            && mob.f_19853_ instanceof ServerLevel level) {
            // The box runs from (-1,0,-1) to (1,1,1) around the felled log, so the next log can be
            // beside it or one level up. The log just broken is now air and fails isWorkTarget.
            // The chained target skips a scan but still has to pass every isWorkTarget check.
            for (BlockPos up : BlockPos.m_121940_(pos.m_7918_(-1, 0, -1), pos.m_7918_(1, 1, 1))) {
                if (level.m_8055_(up).m_204336_(BlockTags.f_13106_) && isWorkTarget(level, up, order)) {
                    target = up.m_7949_();
                    phase = Phase.TRAVEL;
                    resetTravel();
                    break;
                }
            }
        }
    }

    /** Breaks a block the way the partner does and banks the drops directly.
        Returns how many dropped items {@code count} accepted. */
    int breakAndCollect(ServerLevel level, BlockPos pos, BlockState state,
                        Predicate<ItemStack> count) {
        BlockEntity be = level.m_7702_(pos);
        ItemStack tool = WorldAccess.toolFor(ctx, state);
        // Drops are computed from the state and block entity before the block is removed, because
        // both are gone afterwards.
        List<ItemStack> drops = Block.m_49874_(state, level, pos, be, mob, tool);
        level.m_46953_(pos, false, mob);
        int matching = 0;
        for (ItemStack drop : drops) {
            // The count includes drops that give() later spills on the ground because the
            // inventory is full.
            if (count.test(drop)) matching += drop.m_41613_();
            give(level, drop);
        }
        return matching;
    }

    private boolean breakBlock(ServerLevel level, BlockPos pos, BlockState state, WorkOrder order) {
        // Returning false makes afterBlock skip this position until the next full scan pass.
        if (!WorldAccess.mayBreak(ctx, level, pos, state)) return false;
        // This is read before breaking. Obstacles cleared while tunnelling yield their drops but
        // no progress and no XP.
        boolean isTarget = obstruction == null;
        Predicate<ItemStack> counter = switch (order.kind) {
            case COLLECT -> matcher::matchesItem;
            case GATHER_FUEL -> stack -> ForgeHooks.getBurnTime(stack, null) > 0;
            default -> stack -> false;
        };
        int matching = breakAndCollect(level, pos, state, counter);
        if (isTarget) {
            switch (order.kind) {
                // COLLECT and GATHER_FUEL count matching items dropped. CHOP, MINE and HARVEST
                // count one per block.
                case COLLECT, GATHER_FUEL -> order.progress += matching;
                case CHOP, MINE -> order.progress++;
                case HARVEST -> {
                    order.progress++;
                    replant(level, pos, state);
                }
                default -> { }
            }
            PartnerStats.awardJobXp(ctx, 1.0);
            PartnerManager.registry(level.m_7654_()).m_77762_();
        }
        return true;
    }

    // --- harvest ---------------------------------------------------------

    /** Fully-grown crops and other blocks worth picking. */
    public static boolean isHarvestable(ServerLevel level, BlockPos pos, BlockState state) {
        Block block = state.m_60734_();
        // Crops count when fully grown, nether wart at age 3 or more, and cocoa at age 2 or more.
        if (block instanceof CropBlock crop) return crop.m_52307_(state);
        if (block instanceof NetherWartBlock) return state.m_61143_(NetherWartBlock.f_54967_) >= 3;
        if (block instanceof CocoaBlock)
            return state.m_61143_(CocoaBlock.f_51736_) >= 2;
        // A block of this kind counts only when it stands on another of the same kind, so the
        // bottom one stays to regrow.
        if (state.m_60713_(Blocks.f_50130_))
            return level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50130_);
        // These count only when one of the two listed block kinds is directly beside them
        // horizontally.
        if (state.m_60713_(Blocks.f_50186_) || state.m_60713_(Blocks.f_50133_)) {
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockState side = level.m_8055_(pos.m_121945_(d));
                if (side.m_60713_(Blocks.f_50188_) || side.m_60713_(Blocks.f_50187_)) return true;
            }
        }
        return false;
    }

    /** Replants a harvested crop from a seed carried in the inventory.
        Structured by growth type, not seed item. */
    private void replant(ServerLevel level, BlockPos pos, BlockState harvested) {
        Block block = harvested.m_60734_();
        BlockState fresh;
        if (block instanceof CropBlock crop) {
            fresh = crop.m_52289_(0);
        } else if (block instanceof NetherWartBlock) {
            fresh = block.m_49966_();
        } else if (block instanceof CocoaBlock) {
            fresh = harvested.m_61124_(CocoaBlock.f_51736_, 0);
        } else {
            // Other harvests regrow without replanting.
            return;
        }
        Item seed = block.m_7397_(level, pos, harvested).m_41720_();
        SimpleContainer inv = inventory();
        // One seed is taken from the inventory first. With no seed carried, nothing is replanted.
        if (seed != Items.f_41852_ && !inv.m_19170_(seed, 1).m_41619_()) {
            // The position must still be empty and able to hold the fresh state. Otherwise the
            // seed goes back.
            if (fresh.m_60710_(level, pos) && level.m_8055_(pos).m_60795_()) {
                level.m_7731_(pos, fresh, 3);
            } else {
                // Nowhere to replant; bank the seed.
                inv.m_19173_(new ItemStack(seed));
            }
        }
    }

    /** Only fell trees that grow naturally. A log with no leaves in reach is
        either a stripped beam or house timber - partners must not raze builds.
        Bounded to a small column box, so the cost stays flat. */
    private static boolean isNaturalTree(ServerLevel level, BlockPos log) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // The worst case is 12 × 5 × 5 = 300 block reads per log. This runs for every candidate
        // log during scans and during travel.
        for (int dy = 1; dy <= 12; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    m.m_122178_(log.m_123341_() + dx, log.m_123342_() + dy, log.m_123343_() + dz);
                    BlockState s = level.m_8055_(m);
                    if (s.m_60734_() instanceof LeavesBlock
                        && !s.m_61143_(LeavesBlock.f_54419_)) return true;
                }
            }
        }
        return false;
    }

    // --- collection ------------------------------------------------------

    private void pickup(ServerLevel level, WorkOrder order) {
        ItemEntity item = itemTarget;
        if (item == null || !item.m_6084_()) {
            itemTarget = null;
            phase = Phase.SEEK;
            return;
        }
        // Pickup reach is 1.5 blocks plus half the mob's width, measured to the item entity.
        double reach = 1.5 + mob.m_20205_() / 2f;
        if (mob.m_20280_(item) <= reach * reach) {
            ItemStack stack = item.m_32055_();
            int before = stack.m_41613_();
            // A copy is inserted, and the entity's stack is changed only afterwards, to what did
            // not fit.
            ItemStack left = inventory().m_19173_(stack.m_41777_());
            int taken = before - left.m_41613_();
            if (taken > 0) {
                mob.m_7938_(item, taken);
                order.progress += taken;
                // XP is one point per 16 items, never less than 1. Picking up 64 items gives 4.0.
                PartnerStats.awardJobXp(ctx, Math.max(1.0, taken / 16.0));
                PartnerManager.registry(level.m_7654_()).m_77762_();
                if (left.m_41619_()) item.m_146870_();
                else item.m_32045_(left);
            }
            // Anything left over (full inventory) stays on the ground.
            itemTarget = null;
            phase = Phase.SEEK;
            return;
        }
        if (--repath <= 0) { repath = 10; MovementHelper.moveTo(mob, item, 1.1); }
        // After 400 ticks the drop is ignored by entity id. skippedItems is cleared only by
        // reset(), so it stays ignored for the rest of the order run.
        if (++travelTicks > 400) {
            skippedItems.add(item.m_19879_());
            itemTarget = null;
            phase = Phase.SEEK;
        }
    }

    // --- inventory helpers ------------------------------------------------

    SimpleContainer inventory() {
        return ctx.record.workInventory;
    }

    boolean inventoryFull() {
        SimpleContainer inv = inventory();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            // Any empty slot, or any stack below its max size, means not full, even if nothing
            // collectible would fit there.
            if (s.m_41619_() || s.m_41613_() < s.m_41741_()) return false;
        }
        return true;
    }

    boolean inventoryEmpty() {
        return inventory().m_7983_();
    }

    int countInInventory(Predicate<ItemStack> filter) {
        int n = 0;
        SimpleContainer inv = inventory();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (filter.test(inv.m_8020_(i))) n += inv.m_8020_(i).m_41613_();
        }
        return n;
    }

    /** Removes up to {@code amount} matching items, preserving crafting
        remainders (buckets, bowls - they come back in the inventory). */
    int takeFromInventory(Predicate<ItemStack> filter, int amount) {
        SimpleContainer inv = inventory();
        int left = amount;
        for (int i = 0; i < inv.m_6643_() && left > 0; i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_() || !filter.test(s)) continue;
            int take = Math.min(left, s.m_41613_());
            // The remainder is read before shrinking, because shrinking can empty the stack. One
            // remainder is given back per item taken.
            ItemStack remainder = s.hasCraftingRemainingItem() ? s.getCraftingRemainingItem() : ItemStack.f_41583_;
            s.m_41774_(take);
            left -= take;
            if (!remainder.m_41619_()) {
                for (int r = 0; r < take; r++) give((ServerLevel) mob.f_19853_, remainder.m_41777_());
            }
        }
        inv.m_6596_();
        return amount - left;
    }

    /** Adds to the partner's inventory, dropping any overflow at its feet. */
    void give(ServerLevel level, ItemStack stack) {
        ItemStack left = inventory().m_19173_(stack);
        if (!left.m_41619_()) Block.m_49840_(level, mob.m_20183_(), left);
    }

    // --- storage ----------------------------------------------------------

    @Nullable
    IItemHandler storage(ServerLevel level, WorkOrder order) {
        return order.storage == null ? null : WorldAccess.handlerAt(level, order.storage);
    }

    int countInStorage(@Nullable IItemHandler handler, Predicate<ItemStack> filter) {
        if (handler == null) return 0;
        int n = 0;
        for (int i = 0; i < handler.getSlots(); i++) {
            if (filter.test(handler.getStackInSlot(i))) n += handler.getStackInSlot(i).m_41613_();
        }
        return n;
    }

    int extract(IItemHandler handler, Predicate<ItemStack> filter, int max) {
        int moved = 0;
        for (int i = 0; i < handler.getSlots() && moved < max; i++) {
            ItemStack peek = handler.getStackInSlot(i);
            if (peek.m_41619_() || !filter.test(peek)) continue;
            // The extraction is simulated first, and the slot is skipped unless the inventory can
            // accept the result. Whatever the real insert refuses is pushed back into the handler,
            // and only items that stayed are counted.
            ItemStack simulated = handler.extractItem(i, Math.min(peek.m_41613_(), max - moved), true);
            if (simulated.m_41619_() || !inventory().m_19183_(simulated)) continue;
            ItemStack extracted = handler.extractItem(i, simulated.m_41613_(), false);
            ItemStack left = inventory().m_19173_(extracted);
            if (!left.m_41619_()) ItemHandlerHelper.insertItemStacked(handler, left, false);
            moved += extracted.m_41613_() - left.m_41613_();
        }
        return moved;
    }

    // --- movement helpers (shared with routines) --------------------------

    /** Walks into working reach of {@code pos}; true once there. Long routes
        end in a teleport rather than a stall. */
    boolean walkTo(BlockPos pos) {
        // The reach is 3 blocks vertically. After 800 ticks the partner teleports next to the
        // target, and the counter restarts so a stall repeats the teleport.
        if (inReach(pos, 3)) { mob.m_21573_().m_26573_(); return true; }
        if (--repath <= 0) { repath = 20; MovementHelper.moveTo(mob, pos, 1.0); }
        if (++travelTicks > 800) { MovementHelper.teleportNear(mob, pos, 1, 2); travelTicks = 0; }
        return false;
    }

    /** Walks to a free spot beside {@code pos} - for targets that occupy
        their own block. True once standing there. */
    boolean walkBeside(BlockPos pos, Predicate<BlockPos> avoid) {
        boolean reach = inReach(pos, 3);
        // Being in reach is not enough: the mob's box must not overlap the target's block.
        if (reach && !mob.m_20191_().m_82381_(new AABB(pos))) {
            mob.m_21573_().m_26573_();
            return true;
        }
        // Re-pick a side tile only for a new target or when the repath
        // timer runs out.
        if (--repath <= 0 || !pos.equals(besideTarget)) {
            repath = 20;
            besideTarget = pos.m_7949_();
            besideSpot = standingSpotNear(pos, avoid);
            // When no standable side tile exists but the target is already in reach, the current
            // spot is accepted.
            if (besideSpot == null && reach) { mob.m_21573_().m_26573_(); return true; }
            if (besideSpot != null) MovementHelper.moveToExact(mob, besideSpot, 1.0);
            else MovementHelper.moveTo(mob, pos, 1.0);
        }
        if (++travelTicks > 800) {
            MovementHelper.teleportNear(mob, pos, 2, 3);
            travelTicks = 0;
        }
        return false;
    }
    @Nullable
    private BlockPos besideTarget, besideSpot;

    @Nullable
    BlockPos standingSpotNear(BlockPos pos, Predicate<BlockPos> avoid) {
        // Nearest standable spot in a ring around the target.
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Only columns within inReach's horizontal radius, so the partner can work from the spot:
        // a 0.6-wide wolf (2.1) skips offsets like (2,1) that a 0.9-wide pig (2.25) keeps.
        double reach = 1.8 + mob.m_20205_() / 2f;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (dx == 0 && dz == 0) continue;
                if (dx * dx + dz * dz > reach * reach) continue;
                // Each column is tried from one block above down to three below. Only the highest
                // standable level counts, even when avoid rejects it.
                for (int dy = 1; dy >= -3; dy--) {
                    BlockPos c = pos.m_7918_(dx, dy, dz);
                    if (!MovementHelper.canStandAt(mob, c)) continue;
                    if (!avoid.test(c)) {
                        double d = mob.m_20238_(Vec3.m_82539_(c));
                        if (d < bestDist) { bestDist = d; best = c; }
                    }
                    break; // first standable level from the top only
                }
            }
        }
        return best;
    }

    /** Walks up to an entity; true once close enough to act. */
    boolean walkToEntity(Entity entity) {
        // Both half-widths are added, so large entities are reached from farther away.
        double reach = 1.6 + mob.m_20205_() / 2f + entity.m_20205_() / 2f;
        if (mob.m_20280_(entity) <= reach * reach) {
            mob.m_21573_().m_26573_();
            return true;
        }
        if (--repath <= 0) { repath = 10; MovementHelper.moveTo(mob, entity, 1.1); }
        if (++travelTicks > 600) {
            MovementHelper.teleportNear(mob, entity.m_20183_(), 1, 2);
            travelTicks = 0;
        }
        return false;
    }

    void waitFor(int ticks) {
        waitTicks = ticks;
    }

    /** Delivers {@code message} to the owner once per {@code key} until the
        problem clears - jobs re-evaluate every few seconds and must not spam. */
    void notifyOnce(String key, Component message) {
        // The add fails for a key already present, so each notice goes out once until clearNotice
        // or reset.
        if (notified.add(key) && mob.m_20194_() != null) {
            PartnerManager.notifyOwner(mob.m_20194_(), ctx.record, message);
        }
    }

    void clearNotice(String key) {
        notified.remove(key);
    }

    // --- storage acquisition ----------------------------------------------

    private void beginDeposit() {
        phase = Phase.DEPOSIT;
        resetTravel();
    }

    /** Called when the inventory fills mid-job. Returns true once a deposit
        is starting; false while there is still no storage to deposit into. */
    private boolean prepareDeposit(ServerLevel level, WorkOrder order) {
        if (order.storage != null) {
            beginDeposit();
            return true;
        }
        if (ensureStorage(level, order)) {
            beginDeposit();
            return true;
        }
        return false;
    }

    /**
     * Makes sure the partner has somewhere to put its haul. Asks the owner
     * for permission to place a chest and, once allowed, places one next to
     * itself, paid for with a carried chest or with planks or logs. Returns
     * whether a storage exists now; while consent or materials are still
     * lacking it stays false so the caller waits.
     */
    boolean ensureStorage(ServerLevel level, WorkOrder order) {
        if (order.storage != null) return true;
        switch (order.storagePermission) {
            case UNASKED -> {
                boolean asked = PermissionRequests.ask(ctx, PermissionRequests.Kind.CHEST);
                // A request that went out waits 40 ticks; otherwise the partner waits 200 before
                // trying again.
                waitTicks = asked ? 40 : 200;
            }
            case PENDING -> waitTicks = 20;
            case ALLOWED -> {
                BlockPos spot = findPlacementSpot(level, mob.m_20183_());
                // The spot and placement rights are checked before any materials, so nothing is
                // consumed without a place. Short-circuiting means only the first available
                // payment is used.
                if (spot != null
                    && WorldAccess.mayPlace(ctx, level, spot)
                    // A carried chest, or the wood to build one.
                    && (takeFromInventory(s -> s.m_150930_(Items.f_42009_), 1) == 1
                        || takeTagged(level, order, ItemTags.f_13168_, 8)
                        || takeTagged(level, order, ItemTags.f_13182_, 2))) {
                    level.m_7731_(spot, Blocks.f_50087_.m_49966_()
                        .m_61124_(ChestBlock.f_51478_, mob.m_6350_().m_122424_()), 3);
                    level.m_5594_(null, spot, SoundEvents.f_12635_, SoundSource.BLOCKS, 1f, 1f);
                    order.storage = spot;
                    PartnerManager.notifyOwner(level.m_7654_(), ctx.record,
                        Component.m_237110_("message.dralanor.chest_placed", ctx.record.displayName(), spot.m_123344_()));
                    return true;
                }
                // Granted ground, but no spot, no chest and no wood to build one.
                order.storagePermission = WorkOrder.Permission.DENIED;
                PartnerManager.notifyOwner(level.m_7654_(), ctx.record,
                    Component.m_237110_("message.dralanor.chest_materials", ctx.record.displayName())
                        .m_130940_(ChatFormatting.YELLOW));
                waitTicks = 200;
            }
            case DENIED -> {
                notifyOnce("full", Component.m_237110_("message.dralanor.inventory_full", ctx.record.displayName())
                    .m_130940_(ChatFormatting.YELLOW));
                waitTicks = 200;
            }
        }
        return false;
    }

    /** Consumes {@code amount} items of a tag, topping the inventory up from
        storage when one is set; false if not enough are available. */
    boolean takeTagged(ServerLevel level, WorkOrder order,
                       TagKey<Item> tag, int amount) {
        Predicate<ItemStack> filter = s -> s.m_204117_(tag);
        IItemHandler handler = storage(level, order); // null before the chest exists
        // The combined total is checked before anything moves. A missing storage counts as 0.
        if (countInInventory(filter) + countInStorage(handler, filter) < amount) return false;
        int missing = amount - countInInventory(filter);
        if (missing > 0 && handler != null) extract(handler, filter, missing);
        return takeFromInventory(filter, amount) == amount;
    }

    /** Finds a spot for a chest: air or replaceable, without fluid, on solid
        ground, within two blocks of {@code center} and clear of the partner
        itself. */
    @Nullable
    BlockPos findPlacementSpot(ServerLevel level, BlockPos center) {
        BlockPos self = mob.m_20183_();
        // The box is 5 × 3 × 5 around the centre. The first match in iteration order wins, not the
        // nearest one. The mob's own block and the block above it are excluded.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-2, -1, -2), center.m_7918_(2, 1, 2))) {
            if (pos.equals(self) || pos.equals(self.m_7494_())) continue;
            BlockState here = level.m_8055_(pos);
            BlockPos below = pos.m_7495_();
            if ((here.m_60795_() || here.m_60767_().m_76336_())
                && here.m_60819_().m_76178_()
                && level.m_8055_(below).m_60783_(level, below, Direction.UP)) {
                return pos.m_7949_();
            }
        }
        return null;
    }

    /** Walks to storage and dumps the inventory. Returns true once the
        deposit attempt is over. */
    boolean depositAll(ServerLevel level, WorkOrder order) {
        BlockPos storagePos = order.storage;
        // Returning true with no storage ends the deposit, and the haul stays carried.
        if (storagePos == null) return true; // no storage: keep the haul
        // When this check fails, the partner waits 40 ticks and tries again without unbinding the
        // storage.
        if (!level.m_46749_(storagePos)) {
            waitTicks = 40;
            return false;
        }
        IItemHandler handler = WorldAccess.handlerAt(level, storagePos);
        if (handler == null) {
            // Container broken - unbind that storage and go ask for a new one.
            PartnerManager.notifyOwner(level.m_7654_(), ctx.record,
                Component.m_237110_("message.dralanor.storage_missing", ctx.record.displayName())
                    .m_130940_(ChatFormatting.YELLOW));
            order.storage = null;
            // UNASKED makes the next full inventory ask the owner again.
            order.storagePermission = WorkOrder.Permission.UNASKED;
            return true;
        }
        if (!walkTo(storagePos)) return false;

        SimpleContainer inv = inventory();
        int moved = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41619_()) continue;
            int before = stack.m_41613_();
            ItemStack left = ItemHandlerHelper.insertItemStacked(handler, stack, false);
            moved += before - left.m_41613_();
            inv.m_6836_(i, left);
        }
        if (moved > 0) {
            level.m_5594_(null, storagePos, SoundEvents.f_12019_, SoundSource.NEUTRAL, 0.5f, 0.8f);
            if (order.kind == JobKind.TRANSPORT) {
                // Only transport orders count deposited items as progress, at one XP per 64 items,
                // never less than 1.
                order.progress += moved;
                PartnerStats.awardJobXp(ctx, Math.max(1.0, moved / 64.0));
            }
            PartnerManager.registry(level.m_7654_()).m_77762_();
        }
        // Leftovers still end the attempt (true). After a 200-tick wait, a full inventory triggers
        // the next deposit.
        if (!inventoryEmpty()) {
            notifyOnce("storage_full", Component.m_237110_(
                "message.dralanor.storage_full", ctx.record.displayName()).m_130940_(ChatFormatting.YELLOW));
            waitTicks = 200;
        } else {
            clearNotice("storage_full");
        }
        resetTravel();
        return true;
    }

    // --- transport -------------------------------------------------------

    private void fetchForTransport(ServerLevel level, WorkOrder order) {
        IItemHandler source = WorldAccess.handlerAt(level, order.origin);
        if (source == null || order.storage == null) {
            PartnerManager.notifyOwner(level.m_7654_(), ctx.record,
                Component.m_237110_("message.dralanor.transport_setup", ctx.record.displayName())
                    .m_130940_(ChatFormatting.RED));
            stopOrder();
            return;
        }
        if (!walkTo(order.origin)) return;
        // A count of 0 or less means no limit. With count 64 and progress 40, up to 24 items are
        // fetched.
        int remaining = order.count > 0 ? order.count - order.progress : Integer.MAX_VALUE;
        int took = extract(source, matcher::matchesItem, remaining);
        // Back in SEEK, an empty inventory leads to FETCH again once the wait is over.
        if (took == 0) {
            // Source empty (for now) - wait before asking again.
            waitTicks = 100;
            phase = Phase.SEEK;
            return;
        }
        beginDeposit();
    }

    // --- completion ---------------------------------------------------------

    /** Reports the finished order to the owner and ends it. */
    void finish(ServerLevel level, WorkOrder order) {
        PartnerManager.notifyOwner(level.m_7654_(), ctx.record,
            Component.m_237110_("message.dralanor.order_done", ctx.record.displayName(), order.describe())
                .m_130940_(ChatFormatting.GREEN));
        stopOrder();
    }

    /** Ends the order and leaves the partner standing. */
    void stopOrder() {
        clearCrack();
        ctx.record.order = null;
        reset();
        PartnerManager.setMode(ctx, CommandMode.STAND, null);
    }
}
