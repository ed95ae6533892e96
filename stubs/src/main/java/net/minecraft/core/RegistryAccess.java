// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** Every registry is global here, so any instance (new RegistryAccess() {}) sees the same ones. */
public interface RegistryAccess {
    @SuppressWarnings("unchecked")
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return (Registry<E>) Registry.byKey((ResourceKey<? extends Registry<Object>>) (ResourceKey<?>) key);
    }
}
