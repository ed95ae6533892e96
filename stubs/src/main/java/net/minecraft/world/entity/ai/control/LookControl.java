// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

// Remembers where the mob wants to look; turning the head is only drawn, so tick does nothing.
public class LookControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected boolean wantsToLook;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24964_(Vec3 pos) { m_24946_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public void m_24960_(Entity entity, float yMax, float xMax) { m_24946_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_()); }

    public void m_24946_(double x, double y, double z) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.wantsToLook = true;
    }

    public void m_8128_() { wantsToLook = false; }
}
