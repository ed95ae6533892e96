package com.dralanor.ai;

import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.registry.ModBlocks;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Pieces shared by the partner goals: scan staggering, anchors, attackability. */
public final class PartnerGoals {
    /** Guard radius around the anchor (or around the mob). */
    public static final int GUARD_RADIUS = 12;
    /** Hunt radius around the anchor (or around the mob). */
    public static final int HUNT_RADIUS = 32;

    private PartnerGoals() {}

    /** Whether this mob's staggered scan is due now. */
    public static boolean scanDue(Mob mob, int offset, int intervalTicks) {
        // Without a server, the mob's own counter is used instead.
        int t = mob.f_19797_;
        if (mob.m_20194_() != null) {
            // Adding the entity id puts each mob on its own phase, so their scans don't all fall
            // on the same tick.
            t = mob.m_20194_().m_129921_() + mob.m_19879_();
        }
        return scanDue(t, offset, intervalTicks);
    }

    /**
     * Time is counted in two-tick steps; a scan falls due once every
     * intervalTicks / 2 steps (at least every step), shifted by offset.
     */
    public static boolean scanDue(int serverTickPlusId, int offset, int intervalTicks) {
        // With intervalTicks 20, period is 10 two-tick steps, so a scan is due every 20 ticks;
        // intervals under 4 are due every step, and 21 acts like 20.
        int period = Math.max(1, intervalTicks / 2);
        // A due step covers two ticks, so a caller checking every tick sees true twice in a row.
        // floorMod keeps negative sums in range.
        return Math.floorMod(Math.floorDiv(serverTickPlusId, 2) + offset, period) == 0;
    }

    /** Whether the mob has a living target. */
    public static boolean hasLiveTarget(Mob mob) {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_();
    }

    /** Guard center: the anchored post in our dimension, else the mob's own position. */
    public static BlockPos anchorPos(PartnerContext ctx) {
        GlobalPos anchor = ctx.record.anchor;
        // An anchor in another dimension is ignored and the mob's own position is used.
        if (anchor != null && anchor.m_122640_() == ctx.mob.f_19853_.m_46472_()) {
            return anchor.m_122646_();
        }
        return ctx.mob.m_20183_();
    }

    /** The anchor, or null when there is none or it lives in another dimension. */
    @Nullable
    public static BlockPos anchorIfHere(PartnerContext ctx) {
        GlobalPos anchor = ctx.record.anchor;
        if (anchor != null && anchor.m_122640_() == ctx.mob.f_19853_.m_46472_()) {
            return anchor.m_122646_();
        }
        return null;
    }

    /** Hunt or guard radius; a command beacon at the anchor widens either mode. */
    public static int areaRadius(PartnerContext ctx) {
        boolean hunt = ctx.mode() == CommandMode.HUNT;
        int r = hunt ? HUNT_RADIUS : GUARD_RADIUS;
        BlockPos anchor = anchorIfHere(ctx);
        Level level = ctx.mob.f_19853_;
        // The first level check comes before the block read; when it fails, the bonus is skipped.
        if (anchor != null && level.m_46749_(anchor)
                && level.m_8055_(anchor).m_60713_(ModBlocks.COMMAND_BEACON.get())) {
            // Hunt becomes 32 + 16 = 48, guard 12 + 12 = 24.
            r += hunt ? 16 : 12;
        }
        return r;
    }

    /**
     * Whether e is a living entity other than the mob, in the mob's level,
     * that may be attacked at all; creative and spectator players may not.
     */
    public static boolean attackable(Mob mob, @Nullable LivingEntity e) {
        // An entity in another level instance is never attackable.
        if (e == null || e == mob || !e.m_6084_() || e.f_19853_ != mob.f_19853_) return false;
        return !(e instanceof Player player && (player.m_7500_() || player.m_5833_()));
    }

    /**
     * Returns the attackable, filtered entity with the smallest squared distance to the mob, or
     * null if none are in the box.
     */
    @Nullable
    public static LivingEntity nearest(Mob mob, AABB box, Predicate<LivingEntity> filter) {
        List<LivingEntity> list = mob.f_19853_.m_6443_(LivingEntity.class, box,
                e -> attackable(mob, e) && filter.test(e));
        return list.stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
    }
}
