package com.dralanor.ai.target;

import com.dralanor.battle.Battle;
import com.dralanor.partner.PartnerContext;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

/**
 * In a battle, fight the nearest opponent. Highest target priority, so while a battle lasts no
 * other target goal (the partner's own or the species') can take the flag.
 */
public class BattleTargetGoal extends PartnerTargetGoal {

    public BattleTargetGoal(PartnerContext ctx) {
        super(ctx);
    }

    @Override
    protected boolean active() {
        Battle battle = ctx.battle();
        return ctx.valid() && battle != null && battle.isFighting();
    }

    @Nullable
    @Override
    protected LivingEntity find() {
        return ctx.battle().nearestOpponent(ctx);
    }

    @Override
    protected boolean keep(LivingEntity target) {
        return ctx.battle().areOpponents(ctx, target);
    }

    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        // Like the brain bridge, switch to the nearest opponent every 10 ticks, phased by stagger.
        // A fallen opponent ends the goal at once and the next start picks the next one.
        Battle battle = ctx.battle();
        if (battle == null || mob.f_19797_ % 10 != ctx.stagger % 10) return;
        LivingEntity t = battle.nearestOpponent(ctx);
        if (t != null && t != chosen && take(t)) chosen = t;
    }
}
