// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Arrays;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;

// Targets whoever hurt the mob last; optionally calls nearby mobs of its own class to help.
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    private int timestamp;
    private Class<?>[] toIgnoreAlert = new Class<?>[0];

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = mob.m_21188_();
        if (mob.m_21213_() == timestamp || attacker == null) return false;
        for (Class<?> c : toIgnoreDamage) if (c.isAssignableFrom(attacker.getClass())) return false;
        return canAttack(mob, attacker);
    }

    public HurtByTargetGoal m_26044_(Class<?>... toIgnoreAlert) {
        this.alertSameType = true;
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }

    @Override
    public void m_8056_() {
        LivingEntity attacker = mob.m_21188_();
        mob.m_6710_(attacker);
        targetMob = mob.m_5448_();
        timestamp = mob.m_21213_();
        if (alertSameType && attacker != null) {
            double range = m_7623_();
            for (Mob other : mob.f_19853_.m_6443_(mob.getClass(),
                    mob.m_20191_().m_82377_(range, 10.0D, range), m -> m != mob && m.m_5448_() == null)) {
                // Skips exact classes listed as not to alert.
                if (Arrays.asList(toIgnoreAlert).contains(other.getClass()) || other.m_7307_(attacker)) continue;
                other.m_6710_(attacker);
            }
        }
        super.m_8056_();
    }
}
