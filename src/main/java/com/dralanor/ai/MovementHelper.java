package com.dralanor.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

/**
 * Small movement primitives shared by the partner goals.
 *
 * <p>When navigation finds no path, the moves fall back to steering the mob
 * directly through its move control.
 */
public final class MovementHelper {
    private MovementHelper() {}

    /** Whether this mob should be treated as airborne for movement/placement. */
    public static boolean canFly(Mob mob) {
        return mob instanceof FlyingAnimal || mob instanceof FlyingMob || mob.m_20068_();
    }

    /** Move toward the target entity, falling back to direct control when unpathable. */
    public static void moveTo(Mob mob, Entity target, double speed) {
        PathNavigation nav = mob.m_21573_();
        // When no path starts, the move control heads straight for the target's current position,
        // with no obstacle avoidance.
        if (!nav.m_5624_(target, speed)) {
            mob.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speed);
        }
    }

    /**
     * Move toward the center of a block, falling back to direct control when
     * unpathable. Returns whether a path was started.
     */
    public static boolean moveTo(Mob mob, BlockPos pos, double speed) {
        PathNavigation nav = mob.m_21573_();
        // Adding 0.5 aims at the block's center on x and z; y stays at the block's base.
        if (nav.m_26519_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, speed)) {
            return true;
        }
        mob.m_21566_().m_6849_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, speed);
        return false;
    }

    /**
     * Move to an exact block, with a path that must reach the block itself
     * (accuracy 0). Falls back to direct control when no such path exists.
     */
    public static boolean moveToExact(Mob mob, BlockPos pos, double speed) {
        PathNavigation nav = mob.m_21573_();
        Path path = nav.m_7864_(pos, 0);
        // An unreachable block yields a null path; both that and a path that fails to start fall
        // back to steering.
        if (path != null && nav.m_26536_(path, speed)) {
            return true;
        }
        mob.m_21566_().m_6849_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, speed);
        return false;
    }

    /**
     * Tries up to 12 random spots in the ring between minRadius and maxRadius
     * around center and teleports the mob to the first one it can stand at.
     */
    public static boolean teleportNear(Mob mob, BlockPos center, int minRadius, int maxRadius) {
        RandomSource r = mob.m_217043_();
        // The 12 tries bound the cost; when all fail the mob is not moved and false is returned.
        for (int i = 0; i < 12; i++) {
            // Offsets are drawn from a square, so the corners reach farther than maxRadius in
            // straight-line distance.
            int dx = between(r, -maxRadius, maxRadius);
            int dz = between(r, -maxRadius, maxRadius);
            int dy = between(r, -1, 1);
            // A spot is rejected only when both offsets fall inside minRadius, so the excluded
            // core is a square; with minRadius 3, (2, 2) is skipped but (2, 5) is kept.
            if (Math.abs(dx) < minRadius && Math.abs(dz) < minRadius) continue;
            BlockPos pos = center.m_7918_(dx, dy, dz);
            if (canStandAt(mob, pos)) {
                // Position changes, rotation is kept as it was.
                mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, mob.m_146908_(), mob.m_146909_());
                mob.m_21573_().m_26573_();
                return true;
            }
        }
        return false;
    }

    /**
     * Whether this mob could occupy {@code pos}: enough room for its hitbox,
     * water for water animals, and for ground mobs that can't fly a walkable
     * spot that isn't resting on leaves.
     */
    public static boolean canStandAt(Mob mob, BlockPos pos) {
        Level level = mob.f_19853_;
        if (!level.m_46749_(pos)) return false;
        if (mob instanceof WaterAnimal) {
            if (!level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) return false;
        } else if (!canFly(mob)) {
            BlockPathTypes type = WalkNodeEvaluator.m_77604_(level, pos.m_122032_());
            if (type != BlockPathTypes.WALKABLE) return false;
            // Leaves don't count as ground.
            if (level.m_8055_(pos.m_7495_()).m_60734_() instanceof LeavesBlock) return false;
        }
        // rel is the offset from the mob's block to pos; moving the hitbox by it tests the box
        // where it would sit at pos.
        BlockPos rel = pos.m_121996_(mob.m_20183_());
        return level.m_45756_(mob, mob.m_20191_().m_82338_(rel));
    }

    private static int between(RandomSource r, int min, int max) {
        // Both ends are inclusive: between(r, -1, 1) yields -1, 0 or 1. max must not be below min.
        return min + r.m_188503_(max - min + 1);
    }
}
