// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    @Nullable protected LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float distance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = distance;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188501_() >= 0.02F) return false;
        // Unlike the real goal, this never looks at the mob's current attack target in preference
        // to the nearest entity.
        lookAt = mob.f_19853_.m_6443_(lookAtType, mob.m_20191_().m_82377_(lookDistance, 3.0D, lookDistance),
                e -> e != mob).stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return lookAt != null && lookAt.m_6084_() && lookTime > 0
                && mob.m_20280_(lookAt) <= lookDistance * lookDistance;
    }

    @Override public void m_8056_() { lookTime = m_183277_(40 + mob.m_217043_().m_188503_(40)); }
    @Override public void m_8041_() { lookAt = null; }

    @Override
    public void m_8037_() {
        if (lookAt == null) return;
        mob.m_21563_().m_24960_(lookAt, 10.0F, mob.m_8132_());
        lookTime--;
    }
}
