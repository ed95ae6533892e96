// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

/** DEFAULT leaves the decision to the mobGriefing game rule. */
@Event.HasResult
public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) { super(entity); }
}
