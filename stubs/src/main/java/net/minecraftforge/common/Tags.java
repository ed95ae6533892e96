// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Forge's common "forge:" tags, bound to their vanilla members since no tag data ships with the stand-in. */
public class Tags {
    // The vanilla content class is loaded first so that its entries are registered before the tag is bound.
    private static <T> TagKey<T> tag(ResourceKey<? extends Registry<T>> registry, String contentClass, String path, String... vanillaIds) {
        TagKey<T> tag = TagKey.m_203882_(registry, new ResourceLocation("forge", path));
        try {
            Class.forName(contentClass, true, Tags.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Registry<T> reg = Registry.byKey(registry);
        List<T> members = new ArrayList<>();
        for (String id : vanillaIds) {
            T value = reg.get(new ResourceLocation("minecraft", id));
            if (value != null) members.add(value);
        }
        // The members are fixed once, when this class loads, whereas Forge fills these tags from
        // data packs on every reload.
        reg.bindTag(tag, members);
        return tag;
    }

    public static class Items {
        private static final String ITEMS = "net.minecraft.world.item.Items";

        private static TagKey<Item> tag(String path, String... ids) { return Tags.tag(Registry.f_122904_, ITEMS, path, ids); }

        public static final TagKey<Item> COBBLESTONE = tag("cobblestone", "cobblestone", "infested_cobblestone", "mossy_cobblestone", "cobbled_deepslate");
        public static final TagKey<Item> INGOTS = tag("ingots", "brick", "copper_ingot", "gold_ingot", "iron_ingot", "netherite_ingot", "nether_brick");
        public static final TagKey<Item> INGOTS_COPPER = tag("ingots/copper", "copper_ingot");
        public static final TagKey<Item> INGOTS_GOLD = tag("ingots/gold", "gold_ingot");
        public static final TagKey<Item> INGOTS_IRON = tag("ingots/iron", "iron_ingot");
        public static final TagKey<Item> INGOTS_NETHERITE = tag("ingots/netherite", "netherite_ingot");
        public static final TagKey<Item> GEMS_DIAMOND = tag("gems/diamond", "diamond");
        public static final TagKey<Item> GEMS_EMERALD = tag("gems/emerald", "emerald");
        public static final TagKey<Item> GEMS_LAPIS = tag("gems/lapis", "lapis_lazuli");
        public static final TagKey<Item> STORAGE_BLOCKS_REDSTONE = tag("storage_blocks/redstone", "redstone_block");
    }

    public static class Blocks {
        public static final TagKey<Block> ORES_COAL = Tags.tag(Registry.f_122901_, "net.minecraft.world.level.block.Blocks",
                "ores/coal", "coal_ore", "deepslate_coal_ore");
    }

    public static class EntityTypes {
        public static final TagKey<EntityType<?>> BOSSES = Tags.tag(Registry.f_122903_, "net.minecraft.world.entity.EntityType",
                "bosses", "ender_dragon", "wither");
    }
}
