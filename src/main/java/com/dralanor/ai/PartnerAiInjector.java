package com.dralanor.ai;

import com.dralanor.ai.goal.BrainBridgeGoal;
import com.dralanor.ai.goal.GoalGate;
import com.dralanor.ai.goal.GuardPostGoal;
import com.dralanor.ai.goal.HuntPatrolGoal;
import com.dralanor.ai.goal.PartnerFollowGoal;
import com.dralanor.ai.goal.PartnerMeleeGoal;
import com.dralanor.ai.goal.PartnerTackleGoal;
import com.dralanor.ai.goal.StandGoal;
import com.dralanor.ai.goal.WorkGoal;
import com.dralanor.ai.target.AreaThreatGoal;
import com.dralanor.ai.target.AssistOwnerGoal;
import com.dralanor.ai.target.BattleTargetGoal;
import com.dralanor.ai.target.DefendGoal;
import com.dralanor.ai.target.RampageGoal;
import com.dralanor.ai.target.SuppressTargetingGoal;
import com.dralanor.partner.PartnerContext;
import com.dralanor.profile.MobProfile;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

/**
 * Installs a partner's AI: gates the mob's existing goals, then adds the
 * partner goals. Mobs not driven by goals only get the brain bridge and the
 * melee/tackle goals they need.
 */
public final class PartnerAiInjector {
    private PartnerAiInjector() {}

    /** Installs this mob's partner AI; see the class doc. */
    public static void inject(PartnerContext ctx) {
        Mob mob = ctx.mob;

        // Gating runs before any partner goal is added, so only goals the mob already had can be
        // wrapped.
        gateGoals(ctx);

        if (ctx.driver != MobProfile.AiDriver.GOAL) {
            // Brain path: the mob's own brain stays in charge, bridged to the partner logic.
            mob.f_21345_.m_25352_(-20, new BrainBridgeGoal(ctx, ctx.driver == MobProfile.AiDriver.EXTERNAL));
            // Melee and tackle need a PathfinderMob; other mobs go without them even when the
            // context asks for them.
            if (ctx.needsMeleeGoal && mob instanceof PathfinderMob pf) {
                mob.f_21345_.m_25352_(0, new PartnerMeleeGoal(ctx, pf));
            }
            if (ctx.needsTackleGoal && mob instanceof PathfinderMob pf) {
                mob.f_21345_.m_25352_(0, new PartnerTackleGoal(ctx, pf));
            }
            // Brain-driven mobs get none of the movement or target goals below.
            return;
        }

        GoalSelector goals = mob.f_21345_;
        GoalSelector targets = mob.f_21346_;

        // --- Movement layer: one intent active at a time, by priority. ---
        goals.m_25352_(-10, new StandGoal(ctx));
        // Lower numbers win: stand (-10) outranks work (-5), then melee and tackle (0), follow and
        // guard (1), hunt (2).
        goals.m_25352_(-5, new WorkGoal(ctx));
        // Follow and guard share a priority, so neither can take over from the other while it
        // runs.
        goals.m_25352_(1, new PartnerFollowGoal(ctx));
        goals.m_25352_(1, new GuardPostGoal(ctx));
        goals.m_25352_(2, new HuntPatrolGoal(ctx));
        if (ctx.needsMeleeGoal && mob instanceof PathfinderMob pf) {
            goals.m_25352_(0, new PartnerMeleeGoal(ctx, pf));
        }
        if (ctx.needsTackleGoal && mob instanceof PathfinderMob pf) {
            goals.m_25352_(0, new PartnerTackleGoal(ctx, pf));
        }

        // --- Combat layer: target selection per the mode semantics. ---
        // The battle opponent comes first of all.
        targets.m_25352_(-20, new BattleTargetGoal(ctx));
        // Suppression sits between the battle target and the mode-driven target goals.
        targets.m_25352_(-9, new SuppressTargetingGoal(ctx));
        // Without canFight, only the battle and suppression target goals are installed.
        if (ctx.canFight) {
            targets.m_25352_(-8, new DefendGoal(ctx));
            targets.m_25352_(-7, new AssistOwnerGoal(ctx));
            targets.m_25352_(-6, new AreaThreatGoal(ctx));
            targets.m_25352_(-6, new RampageGoal(ctx));
        }
    }

    /**
     * Replaces every goal on both selectors that GoalGate recognizes with a
     * GoalGate wrapping it, at the same priority.
     */
    static void gateGoals(PartnerContext ctx) {
        // Both the movement and the target selector are gated.
        for (GoalSelector selector : new GoalSelector[] {ctx.mob.f_21345_, ctx.mob.f_21346_}) {
            // Snapshot first: the loop below changes the selector.
            var gated = selector.m_148105_().stream()
                    .filter(w -> GoalGate.kindOf(w.m_26015_()) != null)
                    .toList();
            for (var w : gated) {
                GoalGate.Kind kind = GoalGate.kindOf(w.m_26015_());
                // Without the removal the original goal would stay in the selector next to its
                // wrapper and keep running on its own.
                selector.m_25363_(w.m_26015_());
                selector.m_25352_(w.m_26012_(), new GoalGate(ctx, w.m_26015_(), kind));
            }
        }
    }
}
