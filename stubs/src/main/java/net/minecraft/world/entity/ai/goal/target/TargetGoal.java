// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    @Nullable protected LivingEntity targetMob;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this(mob, mustSee, false);
    }

    /**
     * mustReach is dropped, whereas the real goal then also rejects targets it cannot path to.
     */
    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) target = targetMob;
        if (target == null || !mob.m_6779_(target) || !canAttack(mob, target)) return false;
        double range = m_7623_();
        if (mob.m_20280_(target) > range * range) return false;
        if (mustSee) {
            if (mob.m_142582_(target)) unseenTicks = 0;
            else if (++unseenTicks > m_186073_(60)) return false;
        }
        mob.m_6710_(target);
        return true;
    }

    protected double m_7623_() {
        return mob.m_21051_(Attributes.f_22277_) == null ? 16.0D : mob.m_21133_(Attributes.f_22277_);
    }

    @Override
    public void m_8056_() { unseenTicks = 0; }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
        targetMob = null;
    }

    // Alive, not the mob itself, not a creative or spectator player, not an ally.
    protected static boolean canAttack(Mob mob, @Nullable LivingEntity target) {
        // The real check also rejects targets outside the mob's home restriction.
        if (target == null || target == mob || !target.m_6084_()) return false;
        if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        return !mob.m_7307_(target);
    }
}
