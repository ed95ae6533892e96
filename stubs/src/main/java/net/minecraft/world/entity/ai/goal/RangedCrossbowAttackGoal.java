// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal;

// Only named for type checks; no species here shoots.
public class RangedCrossbowAttackGoal extends Goal {
    @Override public boolean m_8036_() { return false; }
}
