/*
 * Two AI goals let a grunt hunt players' partner mobs and then get away. SnatchPartner rescans for
 * a target every 20 polls, chases it and makes a single steal attempt, then sets the grunt's
 * stealCooldown. FleeWithLoot runs from players only while the grunt's fleeTicks is positive.
 * Neither goal starts while the grunt is itself a captured partner.
 */
package com.dralanor.entity.trainer;

import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** Grunt AI goals: stealing partners, and fleeing with the loot. */
final class GruntGoals {
    private GruntGoals() {}

    /** Hunts a player's partner mob, closes in and makes one attempt to snatch it. */
    static final class SnatchPartner extends Goal {
        /**
         * Search radius in blocks; findVictim compares squared distances, so it starts from 400.
         */
        private static final double RANGE = 20.0;
        private final GruntEntity grunt;
        @Nullable private PartnerContext victim;
        /**
         * scan throttles searches, ticks caps the chase length and repath spaces out path
         * requests.
         */
        private int scan, ticks, repath;
        /**
         * Set on the first attempt so that the chase ends right after it, whether or not the steal
         * succeeded.
         */
        private boolean attempted;

        SnatchPartner(GruntEntity grunt) {
            this.grunt = grunt;
            // Claiming MOVE and LOOK keeps other goals that need movement or looking from running
            // at the same time.
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override public boolean m_8036_() {
            if (grunt.isCapturedPartner() || grunt.stealCooldown > 0 || grunt.fleeTicks > 0) return false;
            // scan starts at 0, so the first poll drops it to -1 and searches at once; after that
            // only every 20th poll searches.
            if (--scan > 0) return false;
            scan = 20;
            victim = findVictim();
            return victim != null;
        }

        /** Nearest snatchable partner of a survival-mode player within range. */
        @Nullable private PartnerContext findVictim() {
            if (!(grunt.f_19853_ instanceof ServerLevel level)) return null;
            PartnerContext best = null;
            double bestDist = RANGE * RANGE;
            for (PartnerContext ctx : PartnerManager.liveContexts()) {
                if (!ctx.valid() || ctx.mob.f_19853_ != level || ctx.inBattle()) continue;
                if (ctx.record.ownerKind != PartnerRecord.OwnerKind.PLAYER) continue;
                ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(ctx.record.owner);
                // Skips owners who are not online, as well as those in creative or spectator mode.
                if (owner == null || owner.m_7500_() || owner.m_5833_()) continue;
                double d = grunt.m_20280_(ctx.mob);
                // The strict comparison keeps the earlier candidate on a tie, and a zero snatch
                // chance rules a partner out.
                if (d < bestDist && grunt.snatchChance(ctx) > 0) {
                    bestDist = d;
                    best = ctx;
                }
            }
            return best;
        }

        @Override public boolean m_8045_() {
            // 784 is 28 squared, so the chase stops once the victim is 28 blocks away or after 400
            // ticks.
            return !attempted && victim != null && victim.valid() && ticks < 400
                    && grunt.m_20280_(victim.mob) < 784.0;
        }

        /**
         * Running every tick keeps the ticks and repath counters in game ticks.
         */
        @Override public boolean m_183429_() { return true; }

        @Override public void m_8056_() { ticks = 0; repath = 0; attempted = false; }

        /**
         * Clearing the victim forces a fresh search before the next start.
         */
        @Override public void m_8041_() { grunt.m_21573_().m_26573_(); victim = null; }

        @Override public void m_8037_() {
            if (victim == null) return;
            ticks++;
            LivingEntity mob = victim.mob;
            grunt.m_21563_().m_24960_(mob, 30f, 30f);
            if (--repath <= 0) {
                repath = 10;
                grunt.m_21573_().m_5624_(mob, 1.2);
            }
            // Example: two mobs 0.6 wide give 0.3 + 0.3 + 1.6 = 2.2 blocks, which is 4.84 when
            // squared.
            double reach = grunt.m_20205_() / 2 + mob.m_20205_() / 2 + 1.6;
            if (grunt.m_20280_(mob) <= reach * reach && grunt.m_142582_(mob)) {
                attempted = true;
                boolean stolen = grunt.trySnatch(victim, false);
                // A success blocks new hunts for 400 ticks and a failure for 120.
                grunt.stealCooldown = stolen ? 400 : 120;
            }
        }
    }

    /** While flee time lasts, runs from nearby players who are not in creative or spectator mode. */
    static final class FleeWithLoot extends AvoidEntityGoal<Player> {
        private final GruntEntity grunt;

        FleeWithLoot(GruntEntity grunt) {
            // Flee radius 16 blocks, walking speed 1.0 and sprinting speed 1.35.
            super(grunt, Player.class, 16, 1.0, 1.35,
                    p -> p instanceof Player player && !player.m_7500_() && !player.m_5833_());
            this.grunt = grunt;
        }

        @Override public boolean m_8036_() {
            return grunt.fleeTicks > 0 && !grunt.isCapturedPartner() && super.m_8036_();
        }

        @Override public boolean m_8045_() {
            return grunt.fleeTicks > 0 && super.m_8045_();
        }
    }
}
