/*
 * One assigned job: a fixed definition (kind, target text, planned count, area center and radius)
 * plus mutable state for storage, workstation, source board, two permission answers and progress.
 * save writes the optional positions only when they are set, and load rebuilds the order through
 * the constructor before restoring the mutable fields. Loading drops any order whose kind name is
 * not a JobKind constant and turns saved PENDING answers back into UNASKED. isComplete and
 * describe both read a count of zero or less as open-ended.
 */
package com.dralanor.job;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;

/**
 * One unit of assigned work, saved to and loaded from NBT.
 */
public final class WorkOrder {

    /** Whether the player ever answered the work-area permission question. */
    public enum Permission { UNASKED, PENDING, ALLOWED, DENIED }

    public final JobKind kind;
    /**
     * Kept as the raw target text; it is not resolved against registries here.
     */
    public final String target;
    /** Total planned items for counted work, {@code <= 0} meaning open-ended. */
    public final int count;
    /** Center of the work area. */
    public final BlockPos origin;
    public final int radius;

    /**
     * The constructor passes storage and origin through m_7949_, but later direct assignments to
     * this field and to station and board are stored exactly as given.
     */
    @Nullable public BlockPos storage;
    /** Workstation used by this order, if any. */
    @Nullable public BlockPos station;
    /** Assignment board this order came from, if any. */
    @Nullable public BlockPos board;
    /**
     * Both answers start UNASKED, and a reload never leaves either one PENDING.
     */
    public Permission storagePermission = Permission.UNASKED;
    public Permission stationPermission = Permission.UNASKED;
    /**
     * Can grow past count; describe caps the number it shows, and isComplete only compares it with
     * count.
     */
    public int progress;

    public WorkOrder(JobKind kind, String target, int count, BlockPos origin, int radius,
                     @Nullable BlockPos storage) {
        this.kind = kind;
        this.target = target;
        this.count = count;
        this.origin = origin.m_7949_();
        this.radius = radius;
        this.storage = storage == null ? null : storage.m_7949_();
    }

    public boolean isComplete() {
        // Open-ended orders never complete: count 0 with progress 500 gives false, while count 10
        // with progress 10 gives true.
        return count > 0 && progress >= count;
    }

    public Component describe() {
        // Progress 12 of count 10 shows "10/10"; count 0 with progress 7 shows "7/∞".
        String amount = count > 0 ? Math.min(progress, count) + "/" + count : progress + "/∞";
        return Component.m_237110_("order.dralanor.describe", kind.displayName(), target, amount);
    }

    /**
     * Every key written here must match the key that load reads back.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Kind", kind.name());
        tag.m_128359_("Target", target);
        tag.m_128405_("Count", count);
        tag.m_128365_("Origin", NbtUtils.m_129224_(origin));
        tag.m_128405_("Radius", radius);
        if (storage != null) {
            tag.m_128365_("Storage", NbtUtils.m_129224_(storage));
        }
        if (station != null) {
            tag.m_128365_("Station", NbtUtils.m_129224_(station));
        }
        if (board != null) {
            tag.m_128365_("Board", NbtUtils.m_129224_(board));
        }
        tag.m_128405_("Progress", progress);
        tag.m_128359_("StoragePermission", storagePermission.name());
        tag.m_128359_("StationPermission", stationPermission.name());
        return tag;
    }

    @Nullable
    public static WorkOrder load(CompoundTag tag) {
        JobKind kind;
        try {
            kind = JobKind.valueOf(tag.m_128461_("Kind"));
        } catch (IllegalArgumentException e) {
            // An unrecognized kind name drops the whole order instead of guessing a kind.
            return null;
        }
        WorkOrder order = new WorkOrder(kind, tag.m_128461_("Target"), tag.m_128451_("Count"),
                NbtUtils.m_129239_(tag.m_128469_("Origin")), tag.m_128451_("Radius"),
                tag.m_128441_("Storage") ? NbtUtils.m_129239_(tag.m_128469_("Storage")) : null);
        if (tag.m_128441_("Station")) {
            order.station = NbtUtils.m_129239_(tag.m_128469_("Station"));
        }
        if (tag.m_128441_("Board")) {
            order.board = NbtUtils.m_129239_(tag.m_128469_("Board"));
        }
        // Progress and the two permissions are restored after construction because the constructor
        // does not take them.
        order.progress = tag.m_128451_("Progress");
        order.storagePermission = permission(tag.m_128461_("StoragePermission"));
        order.stationPermission = permission(tag.m_128461_("StationPermission"));
        return order;
    }

    private static Permission permission(String name) {
        try {
            Permission p = Permission.valueOf(name);
            // A question still pending at save time is asked again after a reload.
            return p == Permission.PENDING ? Permission.UNASKED : p;
        } catch (IllegalArgumentException e) {
            // An unrecognized permission name falls back to UNASKED, so the question is asked
            // again.
            return Permission.UNASKED;
        }
    }
}
