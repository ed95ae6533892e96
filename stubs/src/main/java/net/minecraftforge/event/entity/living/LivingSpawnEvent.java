// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public class LivingSpawnEvent extends LivingEvent {
    private final Mob mob;
    private final LevelAccessor level;
    private final double x, y, z;

    public LivingSpawnEvent(Mob mob, LevelAccessor level, double x, double y, double z) {
        super(mob);
        this.mob = mob;
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Mob getEntity() { return mob; }

    public LevelAccessor getLevel() { return level; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    /** DENY keeps the mob, ALLOW despawns it, DEFAULT leaves it to the vanilla rules. */
    @Event.HasResult
    public static class AllowDespawn extends LivingSpawnEvent {
        public AllowDespawn(Mob mob) {
            super(mob, mob.f_19853_, mob.m_20185_(), mob.m_20186_(), mob.m_20189_());
        }
    }
}
