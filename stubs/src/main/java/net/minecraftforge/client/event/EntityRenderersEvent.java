// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    // Fired on the mod bus once at start; each entity type gets the provider of its renderer.
    public static class RegisterRenderers extends EntityRenderersEvent {
        public static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                                                              EntityRendererProvider<T> provider) {
            PROVIDERS.put(entityType, provider);
        }
    }
}
