// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13106_ = create("logs");
    public static final TagKey<Block> f_13035_ = create("leaves");
    public static final TagKey<Block> f_13041_ = create("flowers");
    // The next two are the mod's "soft" blocks a builder may replace; their ids are a best reading.
    public static final TagKey<Block> f_13029_ = create("saplings");
    public static final TagKey<Block> f_144274_ = create("replaceable_plants");
    public static final TagKey<Block> f_144280_ = create("mineable/axe");
    public static final TagKey<Block> f_144281_ = create("mineable/hoe");
    public static final TagKey<Block> f_144283_ = create("mineable/shovel");

    private BlockTags() {}
    private static TagKey<Block> create(String path) { return TagKey.m_203882_(Registry.f_122901_, new ResourceLocation(path)); }
}
