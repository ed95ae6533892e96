// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.eventbus.api.Event;

public class LivingSpawnEvent extends LivingEvent {
    private final Mob mob;

    public LivingSpawnEvent(Mob mob) {
        super(mob);
        this.mob = mob;
    }

    @Override
    public Mob getEntity() { return mob; }

    /** DENY keeps the mob, ALLOW despawns it, DEFAULT leaves it to the vanilla rules. */
    @Event.HasResult
    public static class AllowDespawn extends LivingSpawnEvent {
        public AllowDespawn(Mob mob) {
            super(mob);
        }
    }
}
