// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected final int interval;
    private double wantedX, wantedY, wantedZ;

    public RandomStrollGoal(PathfinderMob mob, double speed) {
        this(mob, speed, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speed, int interval) {
        this.mob = mob;
        this.speedModifier = speed;
        this.interval = interval;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_20159_() || mob.m_217043_().m_188503_(m_186073_(interval)) != 0) return false;
        // Takes a raw offset of up to 10 blocks at the same height, while the real goal asks for a
        // random spot that can be reached.
        wantedX = mob.m_20185_() + mob.m_217043_().m_188503_(21) - 10;
        wantedY = mob.m_20186_();
        wantedZ = mob.m_20189_() + mob.m_217043_().m_188503_(21) - 10;
        return true;
    }

    @Override public boolean m_8045_() { return !mob.m_21573_().m_26571_(); }
    @Override public void m_8056_() { mob.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speedModifier); }
    @Override public void m_8041_() { mob.m_21573_().m_26573_(); }
}
