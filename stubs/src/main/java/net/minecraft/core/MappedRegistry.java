// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> extends Registry<T> {
    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { super(key); }
}
