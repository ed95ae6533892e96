// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

// Turning the head is only drawn, so where the mob wants to look is not kept.
public class LookControl {
    public LookControl(Mob mob) {}

    public void m_24964_(Vec3 pos) {}

    public void m_24960_(Entity entity, float yMax, float xMax) {}

    public void m_24946_(double x, double y, double z) {}
}
