/*
 * Holds a board's owner and its ordered list of postings, and turns postings into work orders for
 * the owner's idle partners. serverTick runs dispatch once every 40 ticks, offset by position.
 * Each dispatch first releases or removes postings whose worker is gone, finished or reassigned.
 * It then assigns the nearest suitable idle partner to each open posting through Orders.create,
 * linking the order back to this board's position. Posting indices double as keys in the
 * reported-error set, so every change that shifts the list clears that set. Owner, owner name and
 * postings are written to and read from NBT.
 */
package com.dralanor.block;

import com.dralanor.job.JobKind;
import com.dralanor.job.Orders;
import com.dralanor.job.WorkOrder;
import com.dralanor.job.WorldAccess;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** State + ticking dispatch for {@link AssignmentBoardBlock}. */
public class AssignmentBoardBlockEntity extends BlockEntity {
    /**
     * post() refuses a new posting once the list holds this many.
     */
    public static final int MAX_POSTINGS = 6;
    /** Idle owned partners within this range of the board can be assigned to it. */
    public static final int RECRUIT_RADIUS = 16;

    /** One posting. {@code assignee} is the partner serving it, null while unclaimed. */
    public static final class Posting {
        /**
         * The job kind, target string, count and radius are passed unchanged to Orders.create at
         * dispatch time.
         */
        public final JobKind kind;
        public final String target;
        /**
         * A count above 0 makes the posting finite, and it is removed when its worker finishes. A
         * count of 0 makes it standing, and it is only reopened.
         */
        public final int count;
        public final int radius;
        @Nullable
        public UUID assignee;

        public Posting(JobKind kind, String target, int count, int radius) {
            this.kind = kind;
            this.target = target;
            this.count = count;
            this.radius = radius;
        }
    }

    @Nullable
    private UUID owner;
    /**
     * Starts empty and is only filled by setOwner or by loading.
     */
    private String ownerName = "";
    private final List<Posting> postings = new ArrayList<>();
    /** Posting slots whose failure was already reported, so the owner is told only once. */
    private final Set<Integer> reportedErrors = new HashSet<>();

    public AssignmentBoardBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ASSIGNMENT_BOARD.get(), pos, state);
    }

    @Nullable
    public UUID owner() {
        return owner;
    }

    public void setOwner(Player player) {
        owner = player.m_20148_();
        ownerName = player.m_7755_().getString();
        m_6596_();
    }

    /**
     * Returns the live list itself, so callers see dispatch's changes and anything they modify
     * affects the board.
     */
    public List<Posting> postings() {
        return postings;
    }

    /**
     * Counts postings with a worker; the block turns this into its output strength.
     */
    public int assignedCount() {
        int n = 0;
        for (Posting p : postings) {
            if (p.assignee != null) {
                n++;
            }
        }
        return n;
    }

    /** Adds a posting; refused once the board is full. Targets are cut to 128 characters. */
    public boolean post(JobKind kind, String target, int count, int radius) {
        if (postings.size() >= MAX_POSTINGS) {
            return false;
        }
        // A target of 200 characters is stored as its first 128; shorter targets are kept
        // unchanged.
        postings.add(new Posting(kind, target.length() > 128 ? target.substring(0, 128) : target, count, radius));
        m_6596_();
        return true;
    }

    public void remove(int index) {
        // An out-of-range index is ignored without error.
        if (index < 0 || index >= postings.size()) {
            return;
        }
        Posting p = postings.remove(index);
        if (p.assignee != null && f_58857_ instanceof ServerLevel level) {
            PartnerContext ctx = PartnerManager.live(p.assignee);
            // The worker is only stopped if it is loaded and its current order still points at
            // this board, so a partner that has moved to another order is left alone.
            if (ctx != null && ctx.record.order != null && f_58858_.equals(ctx.record.order.board)) {
                ctx.record.order = null;
                // Releasing the worker puts it back in STAND mode, which is also the mode
                // findIdleWorker requires, so it can be recruited again.
                PartnerManager.setMode(ctx, CommandMode.STAND, null);
            }
        }
        reportedErrors.clear(); // slot indices shifted; re-derive error notices from scratch
        m_6596_();
    }

    /** First container next to the board (diagonals included), or null. */
    @Nullable
    public BlockPos findStorage(ServerLevel level) {
        // Scans the 3×3×3 cube around the board and returns the first position with a handler, in
        // the order the range iterates.
        for (BlockPos p : BlockPos.m_121940_(f_58858_.m_7918_(-1, -1, -1), f_58858_.m_7918_(1, 1, 1))) {
            if (!p.equals(f_58858_) && WorldAccess.handlerAt(level, p) != null) {
                return p.m_7949_();
            }
        }
        return null;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AssignmentBoardBlockEntity board) {
        // Dispatch every 40 ticks, staggered by position.
        if ((level.m_46467_() + pos.m_121878_()) % 40L != 0L) {
            return;
        }
        board.dispatch((ServerLevel) level);
    }

    private void dispatch(ServerLevel level) {
        // Ownerless or empty boards do nothing; this also ensures owner is non-null when
        // findIdleWorker compares against it.
        if (owner == null || postings.isEmpty()) {
            return;
        }
        MinecraftServer server = level.m_7654_();
        boolean changed = false;
        // Collects workers that already hold a posting on this board, so no partner is handed two
        // postings in one dispatch.
        Set<UUID> busy = new HashSet<>();
        // Release workers that finished or dropped their order; walk backwards since finished postings are removed.
        for (int i = postings.size() - 1; i >= 0; i--) {
            Posting p = postings.get(i);
            if (p.assignee == null) {
                continue;
            }
            PartnerRecord r = PartnerManager.registry(server).get(p.assignee);
            // A missing record, an order tied to a different board position, or a mode other than
            // ORDER all reopen the slot without a completion notice.
            if (r == null || (r.order != null && (!f_58858_.equals(r.order.board) || r.mode != CommandMode.ORDER))) {
                p.assignee = null; // worker gone, on another order or out of ORDER mode: reopen the slot
                changed = true;
            } else if (r.order == null) {
                // Count-0 postings are standing; only counted postings leave the list when their worker finishes.
                if (p.count > 0) {
                    // Removing at index i is safe here because the loop runs from the end, so the
                    // indices still to be visited do not move.
                    postings.remove(i);
                    reportedErrors.clear(); // slot indices shifted, as in remove()
                } else {
                    p.assignee = null;
                }
                changed = true;
                PartnerManager.notifyOwner(server, r, Component.m_237110_("message.dralanor.board_done",
                        r.displayName(), p.kind.displayName()));
            } else {
                // Still working on this board's order, so it stays assigned and is excluded from
                // recruitment.
                busy.add(p.assignee);
            }
        }
        // The adjacent container, or null, is looked up once per dispatch and passed twice to
        // every order created in this pass.
        BlockPos storage = findStorage(level);
        for (int i = 0; i < postings.size(); i++) {
            Posting p = postings.get(i);
            if (p.assignee != null) {
                continue;
            }
            // The worker is chosen before the order is built, so a failed order still leaves that
            // worker idle for later postings.
            PartnerContext worker = findIdleWorker(level, p, busy);
            if (worker == null) {
                continue;
            }
            Orders.Result result = Orders.create(worker, p.kind, p.target, p.count, p.radius, f_58858_, storage, storage);
            WorkOrder order = result.order();
            if (order == null) {
                // add returns false once the slot is already recorded, so each slot reports at
                // most once until the list shifts; the slot is recorded even when no error text is
                // given.
                if (reportedErrors.add(i) && result.error() != null) {
                    // Report each failing slot only once.
                    PartnerManager.notifyOwner(server, worker.record,
                            Component.m_237110_("message.dralanor.board_error", p.kind.displayName())
                                    .m_130946_(" ").m_7220_(result.error()).m_130940_(ChatFormatting.YELLOW));
                }
                continue;
            }
            // The order is stamped with this board's position, which is what pass one and remove()
            // later compare against.
            order.board = f_58858_.m_7949_();
            worker.record.order = order;
            // The order is set before the mode switch, and the mode must become ORDER or the next
            // dispatch will reopen this slot.
            PartnerManager.setMode(worker, CommandMode.ORDER, null);
            p.assignee = worker.record.id;
            busy.add(worker.record.id);
            changed = true;
            PartnerManager.notifyOwner(server, worker.record,
                    Component.m_237110_("message.dralanor.board_assigned", worker.record.displayName(), order.describe())
                            .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
        // The two update calls run only when a posting's state changed in this dispatch.
        if (changed) {
            m_6596_();
            level.m_46717_(f_58858_, m_58900_().m_60734_());
        }
    }

    /** Nearest idle, standing partner of the owner in this level within recruit range that can do the job. */
    @Nullable
    private PartnerContext findIdleWorker(ServerLevel level, Posting posting, Set<UUID> busy) {
        PartnerContext best = null;
        double bestDist = Double.MAX_VALUE;
        for (PartnerContext ctx : PartnerManager.liveContexts()) {
            // Candidates must be valid, in this level, owned by the board's owner, not in battle,
            // in STAND mode, not in busy, and able to do the job kind.
            if (!ctx.valid() || ctx.mob.f_19853_ != level || !owner.equals(ctx.record.owner)
                    || ctx.inBattle() || ctx.mode() != CommandMode.STAND
                    || busy.contains(ctx.record.id) || !ctx.profile.canDoJob(posting.kind)) {
                continue;
            }
            double d = ctx.mob.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_(), f_58858_.m_123343_() + 0.5);
            // The distance is squared, so it is compared against 16 × 16 = 256. A partner 10
            // blocks away (100) qualifies and one 17 blocks away (289) does not. A strict
            // comparison keeps the first of equally near partners.
            if (d < RECRUIT_RADIUS * RECRUIT_RADIUS && d < bestDist) {
                bestDist = d;
                best = ctx;
            }
        }
        return best;
    }

    /** Display string for one posting ("3/10", or "7" when uncounted), empty when nothing is running. */
    public String progressOf(Posting p) {
        if (p.assignee == null || !(f_58857_ instanceof ServerLevel level)) {
            return "";
        }
        PartnerRecord r = PartnerManager.registry(level.m_7654_()).get(p.assignee);
        if (r == null || r.order == null) {
            return "";
        }
        // Progress is capped at the count for display. Count 10 with progress 12 shows "10/10",
        // and count 0 with progress 7 shows "7".
        return r.order.count > 0 ? Math.min(r.order.progress, r.order.count) + "/" + r.order.count
                : String.valueOf(r.order.progress);
    }

    /** Resolves the assigned worker's name for display; blank when unassigned or unknown. */
    public String assigneeName(Posting p) {
        if (p.assignee == null || !(f_58857_ instanceof ServerLevel level)) {
            return "";
        }
        PartnerRecord r = PartnerManager.registry(level.m_7654_()).get(p.assignee);
        return r == null ? "" : r.displayName().getString();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (owner != null) {
            // Owner and assignee are only written when set, and loading treats a missing key as
            // null.
            tag.m_128362_("Owner", owner);
        }
        tag.m_128359_("OwnerName", ownerName);
        ListTag list = new ListTag();
        for (Posting p : postings) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Kind", p.kind.name());
            t.m_128359_("Target", p.target);
            t.m_128405_("Count", p.count);
            t.m_128405_("Radius", p.radius);
            if (p.assignee != null) {
                t.m_128362_("Assignee", p.assignee);
            }
            list.add(t);
        }
        tag.m_128365_("Postings", list);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing Owner key leaves the board ownerless, so the next user will claim it.
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        ownerName = tag.m_128461_("OwnerName");
        postings.clear();
        // Only compound entries of the Postings list are read. Kinds are stored by enum name, so a
        // renamed or removed kind fails the lookup below.
        for (Tag t : tag.m_128437_("Postings", 10)) {
            CompoundTag c = (CompoundTag) t;
            JobKind kind;
            try {
                kind = JobKind.valueOf(c.m_128461_("Kind"));
            } catch (IllegalArgumentException e) {
                continue; // unknown kind: drop the posting, keep the rest
            }
            // Missing Target, Count or Radius entries fall back to the tag's defaults for absent
            // keys.
            Posting p = new Posting(kind, c.m_128461_("Target"), c.m_128451_("Count"), c.m_128451_("Radius"));
            if (c.m_128403_("Assignee")) {
                p.assignee = c.m_128342_("Assignee");
            }
            postings.add(p);
        }
    }
}
