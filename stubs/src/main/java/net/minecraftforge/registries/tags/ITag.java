// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.registries.tags;

public interface ITag<V> extends Iterable<V> {
}
