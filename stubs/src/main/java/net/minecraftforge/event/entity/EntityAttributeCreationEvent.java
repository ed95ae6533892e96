// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;

/** Mod-bus event: the host hands in the map that its living entities read their attributes from. */
public class EntityAttributeCreationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map;

    public EntityAttributeCreationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> map) { this.map = map; }

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        if (this.map.containsKey(entity)) throw new IllegalStateException("Duplicate attribute registration for " + entity);
        this.map.put(entity, map);
    }
}
