/*
 * Each heavy pass reads and writes the attack-target memory when the brain has one, and otherwise
 * the mob's plain target, through target, setTarget and clearTarget. It first drops a current
 * target that the battle, mode or threat rules reject. In a battle it then retargets to the
 * nearest opponent and skips the mode switch. Outside a battle it picks targets and walk targets
 * for each mode. The light instance only does the far-behind teleport, so the goal is meant to be
 * built in one of the two roles.
 */
package com.dralanor.ai.goal;

import com.dralanor.ai.MovementHelper;
import com.dralanor.ai.PartnerGoals;
import com.dralanor.config.DralanorConfig;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;

/**
 * Drives an internal-AI ("brain") partner by writing the memories those mobs' own brain
 * behaviors read, or the plain mob target when the brain has no attack-target memory.
 *  - light: only teleports a FOLLOW partner back to its owner when it falls too far behind.
 *  - heavy: validates the current target and handles every mode.
 */
public class BrainBridgeGoal extends Goal {
    private final PartnerContext ctx;
    private final Mob mob;
    private final boolean light;
    private boolean attackMemory;

    public BrainBridgeGoal(PartnerContext ctx, boolean light) {
        this.ctx = ctx;
        this.mob = ctx.mob;
        this.light = light;
    }

    /**
     * Depends only on ctx.valid(), so both roles stay active in every mode, including STAND and in
     * battle.
     */
    @Override public boolean m_8036_() { return ctx.valid(); }
    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        // Distances below are compared squared, so a tp of 20 is checked against 400.
        int tp = DralanorConfig.SERVER.followTeleportDistance.get();
        if (light) {
            LivingEntity owner = ctx.owner();
            // Runs at most once per 20 ticks for this mob, on the tick where f_19797_ % 20 equals
            // ctx.stagger.
            if (ctx.mode() == CommandMode.FOLLOW && owner != null
                    && mob.f_19797_ % 20 == ctx.stagger
                    && mob.m_20280_(owner) > (double) tp * tp) {
                MovementHelper.teleportNear(mob, owner.m_20183_(), 2, 3);
            }
            return;
        }

        Brain<?> brain = mob.m_6274_();
        // Decides, for this pass only, whether targeting goes through the brain memory or through
        // the mob's own target.
        this.attackMemory = brain.m_147339_().containsKey(MemoryModuleType.f_26372_);
        LivingEntity current = target(brain);

        if (current != null) {
            // In battle only that battle's opponents may stay targeted; in RAMPAGE anything not
            // protected may; otherwise only threats, and never in STAND.
            boolean allowed;
            if (ctx.inBattle()) allowed = ctx.battle().areOpponents(ctx, current);
            else if (ctx.mode() == CommandMode.RAMPAGE) allowed = !ctx.isProtected(current);
            else allowed = ctx.mode() != CommandMode.STAND && ctx.isThreat(current);
            if (!allowed) {
                clearTarget(brain);
            } else if (!attackMemory) {
                // Drop any pending walk target while the target is kept.
                brain.m_21936_(MemoryModuleType.f_26370_);
            }
        }

        // Every 10 ticks, phased by stagger (stagger 13 checks where f_19797_ % 10 is 3). It
        // writes only when the nearest opponent differs from the current target.
        if (ctx.inBattle()) {
            if (mob.f_19797_ % 10 == ctx.stagger % 10) {
                LivingEntity t = ctx.battle().nearestOpponent(ctx);
                if (t != null && t != target(brain)) setTarget(brain, t);
            }
            return;
        }

        boolean hasAttackTarget = target(brain) != null;
        // True once per targetScanInterval ticks, shifted by stagger; with an interval of 40 and a
        // stagger of 5 it is true on ticks 35, 75 and so on.
        boolean scanTick = (mob.f_19797_ + ctx.stagger)
                % DralanorConfig.SERVER.targetScanInterval.get() == 0;

        switch (ctx.mode()) {
            // Repeated every pass, so neither a walk target nor an attack target survives while
            // the partner holds still or works.
            case STAND, ORDER -> {
                brain.m_21936_(MemoryModuleType.f_26370_);
                clearTarget(brain);
                mob.m_21573_().m_26573_();
            }
            case FOLLOW -> {
                LivingEntity owner = ctx.owner();
                // An existing target is kept, and only a partner without one reacts to the entity
                // returned by owner.m_21188_() on a scan tick.
                if (owner == null || hasAttackTarget) break;
                LivingEntity threat = owner.m_21188_();
                if (scanTick && threat != null && ctx.isThreat(threat)) {
                    setTarget(brain, threat);
                    break;
                }
                // Beyond tp squared it teleports. Between 6 blocks (36 squared) and that limit, it
                // rewrites the walk target every 10 ticks. Within 6 blocks it writes nothing.
                double d = mob.m_20280_(owner);
                if (d > (double) tp * tp) {
                    MovementHelper.teleportNear(mob, owner.m_20183_(), 2, 3);
                } else if (d > 36.0 && mob.f_19797_ % 10 == 0) {
                    brain.m_21879_(MemoryModuleType.f_26370_,
                            new WalkTarget(owner, 1.0F, 2));
                }
            }
            case GUARD, HUNT -> {
                if (hasAttackTarget) break;
                BlockPos anchor = PartnerGoals.anchorPos(ctx);
                int radius = PartnerGoals.areaRadius(ctx);
                if (scanTick) {
                    // The scan box spans radius horizontally and 8 blocks vertically around the
                    // anchor, not around the mob. It takes threats, as the keep-check above does.
                    LivingEntity threat = PartnerGoals.nearest(mob,
                            new AABB(anchor).m_82377_(radius, 8.0, radius), ctx::isThreat);
                    if (threat != null) {
                        setTarget(brain, threat);
                        break;
                    }
                }
                // Every 20 ticks, GUARD walks back once more than 3 blocks (9 squared) from the
                // anchor, while HUNT walks back only outside the whole radius; with a radius of 12
                // that is past 144.
                if (mob.f_19797_ % 20 == 0 && mob.m_20183_().m_123331_(anchor)
                        > (ctx.mode() == CommandMode.GUARD ? 9 : radius * radius)) {
                    brain.m_21879_(MemoryModuleType.f_26370_,
                            new WalkTarget(anchor, 1.0F, 1));
                }
            }
            case RAMPAGE -> {
                // Unlike GUARD and HUNT, the box is centred on the mob, grown by 16 blocks, and
                // not limited to threats.
                if (hasAttackTarget || !scanTick) break;
                LivingEntity t = PartnerGoals.nearest(mob, mob.m_20191_().m_82400_(16.0),
                        e -> !(e instanceof ArmorStand) && !ctx.isProtected(e));
                if (t != null) setTarget(brain, t);
            }
        }
    }

    @Nullable
    private LivingEntity target(Brain<?> brain) {
        // An empty memory yields null, the same as a mob with no target.
        return attackMemory
                ? brain.m_21952_(MemoryModuleType.f_26372_).orElse(null)
                : mob.m_5448_();
    }

    private void setTarget(Brain<?> brain, LivingEntity t) {
        if (attackMemory) brain.m_21879_(MemoryModuleType.f_26372_, t);
        else mob.m_6710_(t);
    }

    private void clearTarget(Brain<?> brain) {
        // The mob target is cleared only when one is set, so an already empty target gets no extra
        // call.
        if (attackMemory) brain.m_21936_(MemoryModuleType.f_26372_);
        else if (mob.m_5448_() != null) mob.m_6710_(null);
    }
}
