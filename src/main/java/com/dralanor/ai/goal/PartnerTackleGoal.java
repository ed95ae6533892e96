/*
 * When the mob has a living target and the mode is not STAND, this chases the target. It looks at
 * the target every tick and repaths every 10 ticks at speed 1.25. At most once per 20 ticks it
 * swings when the target is in reach and in sight, dealing damage(ctx) and pushing the target
 * back. The goal ends when the target is 32 blocks or more away.
 */
package com.dralanor.ai.goal;

import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Tackle attack: chase the target and, once it is within reach and in sight, hit it and
 * knock it back. One hit per cooldown.
 */
public class PartnerTackleGoal extends Goal {
    private static final int COOLDOWN = 20;

    private final PartnerContext ctx;
    private final PathfinderMob mob;
    /**
     * Not reset in m_8056_, so a cooldown left from one chase carries into the next.
     */
    private int cooldown;
    private int repath;

    public PartnerTackleGoal(PartnerContext ctx, PathfinderMob mob) {
        this.ctx = ctx;
        this.mob = mob;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /** Tackle damage, scaling with the partner's level and max health. */
    public static float damage(PartnerContext ctx) {
        // For level 10 and max health 20: 1.5 + 1.2 + 1.0 = 3.7.
        return 1.5F + ctx.record.level * 0.12F + ctx.mob.m_21233_() * 0.05F;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return ctx.valid() && ctx.mode() != CommandMode.STAND && target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        // m_8036_ has already checked that the target is non-null, so the distance call is reached
        // only with a target; 32*32 is 1024.
        return m_8036_() && mob.m_20280_(target) < 32.0 * 32.0;
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8056_() { this.repath = 0; }

    @Override
    public void m_8041_() { mob.m_21573_().m_26573_(); }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // repath starts at 0, so the first tick pathfinds right away.
        if (--repath <= 0) {
            repath = 10;
            mob.m_21573_().m_5624_(target, 1.25D);
        }
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        // Two mobs 0.6 wide give 0.6 + 0.8 = 1.4, compared squared as 1.96.
        double reach = (mob.m_20205_() + target.m_20205_()) * 0.5 + 0.8;
        if (mob.m_20280_(target) <= reach * reach && mob.m_142582_(target)) {
            // The cooldown starts on the swing, even if the damage call returns false.
            cooldown = COOLDOWN;
            mob.m_6674_(InteractionHand.MAIN_HAND);
            if (target.m_6469_(DamageSource.m_19370_(mob), damage(ctx))) {
                // Knockback of 0.3 and m_21335_ happen only when the damage call reports a hit.
                target.m_147240_(0.3, mob.m_20185_() - target.m_20185_(), mob.m_20189_() - target.m_20189_());
                mob.m_21335_(target);
            }
        }
    }
}
