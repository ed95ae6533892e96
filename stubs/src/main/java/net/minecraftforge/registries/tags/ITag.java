// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.registries.tags;

import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface ITag<V> extends Iterable<V> {
    TagKey<V> getKey();

    boolean isEmpty();

    boolean contains(V value);

    Stream<V> stream();
}
