// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

// Steers straight at the wanted point at the mob's speed; no collision with terrain.
public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.operation = Operation.MOVE_TO;
    }

    /**
     * Sets position directly and turns instantly; Minecraft instead sets the mob's forward speed,
     * turns at most 90 degrees a tick and can jump.
     */
    public void m_8126_() {
        if (operation != Operation.MOVE_TO) return;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20186_(), dz = wantedZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double step = mob.m_21133_(Attributes.f_22279_) * speedModifier * 0.5;
        double y = mob.m_20186_() + Mth.m_14008_(dy, -step - 0.6, step + 0.6);
        if (dist <= step) {
            mob.m_6034_(wantedX, y, wantedZ);
            operation = Operation.WAIT;
            return;
        }
        mob.m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        mob.m_6034_(mob.m_20185_() + dx / dist * step, y, mob.m_20189_() + dz / dist * step);
    }

    public enum Operation { WAIT, MOVE_TO }
}
