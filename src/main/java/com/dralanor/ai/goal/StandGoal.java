/*
 * In STAND, outside battle, this holds the partner still. It stops navigation on start and again
 * every tick, clears any mob target each tick, and looks at the owner while the owner is within 8
 * blocks.
 */
package com.dralanor.ai.goal;

import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/** STAND: hold position, drop any target, look at the owner when close. */
public class StandGoal extends Goal {
    private final PartnerContext ctx;
    private final Mob mob;

    public StandGoal(PartnerContext ctx) {
        this.ctx = ctx;
        this.mob = ctx.mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return ctx.valid() && ctx.mode() == CommandMode.STAND && !ctx.inBattle();
    }

    @Override
    public void m_8056_() { mob.m_21573_().m_26573_(); }

    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        mob.m_21573_().m_26573_();
        // Cleared on every tick rather than only at start, so a target set during STAND lasts at
        // most one tick.
        if (mob.m_5448_() != null) mob.m_6710_(null);
        LivingEntity owner = ctx.owner();
        // 64.0 is 8 blocks squared.
        if (owner != null && mob.m_20280_(owner) < 64.0) {
            mob.m_21563_().m_24960_(owner, 10.0F, mob.m_8132_());
        }
    }
}
