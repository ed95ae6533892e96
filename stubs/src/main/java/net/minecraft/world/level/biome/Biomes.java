// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    public static final ResourceKey<Biome> f_48202_ = key("plains");
    public static final ResourceKey<Biome> f_48176_ = key("sunflower_plains");

    private Biomes() {}

    private static ResourceKey<Biome> key(String id) {
        return ResourceKey.m_135785_(Registry.BIOME_KEY, new ResourceLocation(id));
    }
}
