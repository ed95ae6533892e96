// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.tags.ITag;
import net.minecraftforge.registries.tags.ITagManager;

/** A view over the one core registry of its key, so vanilla and mod entries live in one place. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final ITagManager<V> tags = name -> new Tag<>(this, name);

    ForgeRegistry(ResourceKey<Registry<V>> key) { this.key = key; }

    private Registry<V> registry() { return Registry.byKey(key); }

    @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }


    @Override public boolean containsKey(ResourceLocation name) { return registry().containsKey(name); }

    @Override public boolean containsValue(V value) { return registry().getKey(value) != null; }

    @Override public boolean isEmpty() { return registry().keySet().isEmpty(); }

    @Override public V getValue(ResourceLocation name) { return registry().get(name); }

    @Override public ResourceLocation getKey(V value) { return registry().getKey(value); }

    @Override public Set<ResourceLocation> getKeys() { return registry().keySet(); }

    @Override public Collection<V> getValues() { return registry().values(); }

    @Override public Set<Map.Entry<ResourceKey<V>, V>> getEntries() { return registry().entrySet(); }

    @Override public Iterator<V> iterator() { return getValues().iterator(); }

    @Override public ITagManager<V> tags() { return tags; }

    // Reads the registry's binding on every call, so a tag reload shows at once.
    private record Tag<V>(ForgeRegistry<V> owner, TagKey<V> key) implements ITag<V> {
        @Override public TagKey<V> getKey() { return key; }

        @Override public boolean isEmpty() { return owner.registry().tagValues(key).isEmpty(); }

        @Override public boolean contains(V value) { return owner.registry().isInTag(value, key); }

        @Override public Stream<V> stream() { return owner.registry().tagValues(key).stream(); }

        @Override public Iterator<V> iterator() { return owner.registry().tagValues(key).iterator(); }
    }
}
