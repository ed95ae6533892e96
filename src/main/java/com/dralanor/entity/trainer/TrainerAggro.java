package com.dralanor.entity.trainer;

import com.dralanor.config.DralanorConfig;
import com.dralanor.partner.PartnerManager;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;

/** Optional behaviour (server config hostileMobsTargetTrainers): hostile mobs also hunt
 *  trainers. When a non-neutral hostile that is not a trainer joins, a trainer target goal
 *  is added at the best (lowest) priority among its nearest-attackable-target goals; mobs
 *  without such a goal are left alone. */
public final class TrainerAggro {
    private TrainerAggro() {}

    public static void onJoin(Mob mob) {
        // A config that is not loaded yet counts as disabled, so early joins get no trainer goal.
        if (!DralanorConfig.serverLoaded() || !DralanorConfig.SERVER.hostileMobsTargetTrainers.get()) {
            return;
        }
        if (!(mob instanceof Enemy)
                || mob instanceof NeutralMob
                || mob instanceof TrainerEntity) {
            return; // neutral mobs attack only when provoked
        }
        // MAX_VALUE marks that no nearest-attackable-target goal has been found.
        int priority = Integer.MAX_VALUE;
        for (WrappedGoal wrapped : mob.f_21346_.m_148105_()) {
            Goal goal = wrapped.m_26015_();
            if (goal instanceof HuntTrainers) {
                return; // already instrumented (join events can repeat)
            }
            if (goal instanceof NearestAttackableTargetGoal) {
                // Sharing the mob's own best target priority means trainers neither preempt its
                // usual targets nor are preempted by them.
                priority = Math.min(priority, wrapped.m_26012_());
            }
        }
        if (priority == Integer.MAX_VALUE) return;
        mob.f_21346_.m_25352_(priority, new HuntTrainers(mob));
    }

    /** Targets the nearest trainer, except grunts and partner mobs. */
    public static final class HuntTrainers extends NearestAttackableTargetGoal<TrainerEntity> {
        HuntTrainers(Mob mob) {
            // Rechecks at random intervals averaging 10 ticks and needs line of sight, but not a
            // reachable path.
            super(mob, TrainerEntity.class, 10, true, false,
                    t -> !(t instanceof GruntEntity) && !PartnerManager.isPartner(t));
        }
    }
}
