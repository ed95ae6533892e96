// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

// Walks straight at the target through the move control; no obstacle avoidance.
public abstract class PathNavigation {
    protected final Mob mob;
    @Nullable protected Path path;
    protected double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    /**
     * Never null here, while the real method runs the pathfinder and gives null when no route is
     * found.
     */
    @Nullable
    public Path m_7864_(BlockPos pos, int accuracy) { return new Path(pos); }

    @Nullable
    public Path m_6570_(Entity entity, int accuracy) { return m_7864_(entity.m_20183_(), accuracy); }

    public boolean m_26519_(double x, double y, double z, double speed) {
        return m_26536_(m_7864_(new BlockPos(x, y, z), 1), speed);
    }

    public boolean m_5624_(Entity entity, double speed) { return m_26536_(m_6570_(entity, 1), speed); }

    public boolean m_26536_(@Nullable Path path, double speed) {
        this.path = path;
        if (path == null) return false;
        this.speedModifier = speed;
        return true;
    }

    public void m_7638_() {
        if (path == null) return;
        BlockPos t = path.m_77406_();
        double x = t.m_123341_() + 0.5, z = t.m_123343_() + 0.5;
        double dx = x - mob.m_20185_(), dz = z - mob.m_20189_();
        double reach = Math.max(0.5, mob.m_20205_() / 2.0);
        if (dx * dx + dz * dz < reach * reach && Math.abs(t.m_123342_() - mob.m_20186_()) < 1.5) {
            path = null;
            return;
        }
        mob.m_21566_().m_6849_(x, t.m_123342_(), z, speedModifier);
    }

    public boolean m_26571_() { return path == null; }
    public void m_26573_() { path = null; }
    public void m_26517_(double speed) { this.speedModifier = speed; }
}
