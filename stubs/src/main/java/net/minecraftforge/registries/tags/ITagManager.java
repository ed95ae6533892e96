// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.registries.tags;

import net.minecraft.tags.TagKey;

public interface ITagManager<V> {
    /** Never null: an unknown tag is an empty one. */
    ITag<V> getTag(TagKey<V> name);
}
