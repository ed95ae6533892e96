// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> f_13168_ = create("planks");
    public static final TagKey<Item> f_13182_ = create("logs");
    public static final TagKey<Item> f_13160_ = create("coals");

    private ItemTags() {}
    private static TagKey<Item> create(String path) { return TagKey.m_203882_(Registry.f_122904_, new ResourceLocation(path)); }
}
