// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

/** A view over the one core registry of its key, so vanilla and mod entries live in one place. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    // A tag reads the registry's binding on every iteration, so a tag reload shows at once.
    private final ITagManager<V> tags = name -> () -> registry().tagValues(name).iterator();

    ForgeRegistry(ResourceKey<Registry<V>> key) { this.key = key; }

    private Registry<V> registry() { return Registry.byKey(key); }

    @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override public boolean containsKey(ResourceLocation name) { return registry().containsKey(name); }

    @Override public V getValue(ResourceLocation name) { return registry().get(name); }

    @Override public ITagManager<V> tags() { return tags; }
}
