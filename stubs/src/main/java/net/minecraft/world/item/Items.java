// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The vanilla items the mod names or its vanilla blocks drop, registered under their vanilla ids. */
public class Items {
    // Vanilla blocks that have no item of their own.
    private static final Set<String> NO_ITEM = Set.of("water", "lava", "attached_pumpkin_stem", "attached_melon_stem");

    public static final Item f_41852_ = block(Blocks.f_50016_);

    // Block items; each takes its id from the block registry.
    public static final Item f_42329_ = block(Blocks.f_50493_);
    public static final Item f_42594_ = block(Blocks.f_50652_);
    public static final Item f_42066_ = block(Blocks.f_50274_);
    public static final Item f_42009_ = block(Blocks.f_50087_);

    public static final Item f_42647_ = placing("oak_planks", "oak_planks");
    public static final Item f_151050_ = item("raw_iron", new Item(new Item.Properties()));
    public static final Item f_42413_ = item("coal", new Item(new Item.Properties()));
    public static final Item f_42416_ = item("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42405_ = item("wheat", new Item(new Item.Properties()));
    public static final Item f_42534_ = item("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item f_42616_ = item("emerald", new Item(new Item.Properties()));

    public static final Item f_42446_ = item("bucket", new Item(new Item.Properties().m_41487_(16)));
    /**
     * This is a plain item here, as are the empty bucket and the glass bottle. Using them neither
     * places nor picks up fluid, unlike the game's bucket and bottle items.
     */
    public static final Item f_42447_ = item("water_bucket", new Item(new Item.Properties().m_41495_(f_42446_).m_41487_(1)));
    public static final Item f_42590_ = item("glass_bottle", new Item(new Item.Properties()));

    public static final Item f_42436_ = item("golden_apple", new Item(new Item.Properties().m_41497_(Rarity.RARE).m_41489_(food(4))));
    public static final Item f_42437_ = item("enchanted_golden_apple", new Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41489_(food(4))));
    public static final Item f_42677_ = item("golden_carrot", new Item(new Item.Properties().m_41489_(food(6))));
    public static final Item f_42546_ = item("glistering_melon_slice", new Item(new Item.Properties()));
    public static final Item BEEF = item("beef", new Item(new Item.Properties().m_41489_(food(3))));
    public static final Item COOKED_BEEF = item("cooked_beef", new Item(new Item.Properties().m_41489_(food(8))));
    // A pig's food and lure (its TemptGoals).
    public static final Item CARROT = item("carrot", new Item(new Item.Properties().m_41489_(food(3))));
    public static final Item POTATO = item("potato", new Item(new Item.Properties().m_41489_(food(1))));
    public static final Item BEETROOT = item("beetroot", new Item(new Item.Properties().m_41489_(food(1))));
    public static final Item CARROT_ON_A_STICK = item("carrot_on_a_stick", durable(25));
    /**
     * Here honey is eaten like any food, over 32 ticks with the eating animation. The game drinks
     * it over 40 ticks.
     */
    public static final Item f_42787_ = item("honey_bottle", new Item(new Item.Properties().m_41495_(f_42590_).m_41487_(16).m_41489_(food(6))));

    // Tools: the digging speed applies to blocks in the tool's mineable tag.
    public static final Item f_42420_ = item("wooden_sword", durable(59));
    public static final Item f_42425_ = item("stone_sword", durable(131));
    public static final Item f_42426_ = item("stone_shovel", tool(131, 4F, "shovel"));
    public static final Item f_42427_ = item("stone_pickaxe", tool(131, 4F, "pickaxe"));
    public static final Item f_42428_ = item("stone_axe", tool(131, 4F, "axe"));
    public static final Item f_42429_ = item("stone_hoe", tool(131, 4F, "hoe"));
    public static final Item f_42383_ = item("iron_sword", durable(250));
    public static final Item f_42384_ = item("iron_shovel", tool(250, 6F, "shovel"));
    public static final Item f_42385_ = item("iron_pickaxe", tool(250, 6F, "pickaxe"));
    public static final Item f_42386_ = item("iron_axe", tool(250, 6F, "axe"));
    public static final Item f_42387_ = item("iron_hoe", tool(250, 6F, "hoe"));
    public static final Item f_42388_ = item("diamond_sword", durable(1561));
    public static final Item f_42389_ = item("diamond_shovel", tool(1561, 8F, "shovel"));
    public static final Item f_42390_ = item("diamond_pickaxe", tool(1561, 8F, "pickaxe"));
    public static final Item f_42391_ = item("diamond_axe", tool(1561, 8F, "axe"));
    public static final Item f_42392_ = item("diamond_hoe", tool(1561, 8F, "hoe"));
    public static final Item f_42394_ = item("netherite_shovel", tool(2031, 9F, "shovel"));
    public static final Item f_42395_ = item("netherite_pickaxe", tool(2031, 9F, "pickaxe"));
    public static final Item f_42396_ = item("netherite_axe", tool(2031, 9F, "axe"));
    public static final Item f_42397_ = item("netherite_hoe", tool(2031, 9F, "hoe"));

    // Armour worn by trainers and grunts; leather pieces take a dye colour.
    public static final Item f_42407_ = item("leather_helmet", new Dyeable(55));
    public static final Item f_42408_ = item("leather_chestplate", new Dyeable(80));
    public static final Item f_42462_ = item("leather_leggings", new Dyeable(75));
    public static final Item f_42464_ = item("chainmail_helmet", durable(165));
    public static final Item f_42468_ = item("iron_helmet", durable(165));
    public static final Item f_42469_ = item("iron_chestplate", durable(240));
    public static final Item f_42473_ = item("diamond_chestplate", durable(528));
    public static final Item f_42476_ = item("golden_helmet", durable(77));
    public static final Item f_42481_ = item("netherite_chestplate", new Item(new Item.Properties().m_41503_(592).m_41486_()));

    static {
        // Items whose block has another id, and produce of blocks that drop something else.
        placing("wheat", "wheat_seeds");
        placing("cocoa", "cocoa_beans");
        placing("nether_wart", "nether_wart");
        // These are plain items here. In the game, the melon slice is food and the seeds plant
        // their stems.
        for (String id : new String[]{"melon_slice", "pumpkin_seeds", "melon_seeds"}) item(id, new Item(new Item.Properties()));
        // The upgrade materials that only the forge: tags name.
        for (String id : new String[]{"copper_ingot", "gold_ingot", "diamond"}) item(id, new Item(new Item.Properties()));
        item("netherite_ingot", new Item(new Item.Properties().m_41486_()));
        // Every other vanilla block places and drops as itself, so it gets a block item under its own id.
        for (Block b : new ArrayList<>(Registry.f_122824_.values())) {
            ResourceLocation id = Registry.f_122824_.getKey(b);
            // In the game, many blocks, such as fire or wall torches, have no item. Here every
            // registered minecraft block except the four listed gets one.
            if (id != null && "minecraft".equals(id.m_135827_()) && !NO_ITEM.contains(id.m_135815_())
                    && !Item.BY_BLOCK.containsKey(b) && !Registry.byKey(Registry.f_122904_).containsKey(id)) block(b);
        }
        // No tag data ships with the stand-in, so the vanilla item tags the mod reads get their members here.
        bind(ItemTags.f_13168_, f_42647_);
        bind(ItemTags.f_13160_, f_42413_);
        bind(ItemTags.f_13182_, Blocks.OAK_LOG.m_5456_());
    }

    private static Item item(String id, Item item) {
        return Registry.byKey(Registry.f_122904_).register(new ResourceLocation("minecraft", id), item);
    }

    /** A block item for the vanilla block blockId, registered as itemId; a plain item if there is no such block. */
    private static Item placing(String blockId, String itemId) {
        Block block = Registry.f_122824_.get(new ResourceLocation("minecraft", blockId));
        return item(itemId, block == null ? new Item(new Item.Properties()) : new BlockItem(block, new Item.Properties()));
    }

    private static Item block(Block block) {
        BlockItem item = new BlockItem(block, new Item.Properties());
        ResourceLocation id = Registry.f_122824_.getKey(block);
        return id == null ? item : Registry.byKey(Registry.f_122904_).register(id, item);
    }

    // Nutrition is all that is read of a food here.
    private static FoodProperties food(int nutrition) {
        return new FoodProperties.Builder().m_38760_(nutrition).m_38767_();
    }

    private static Item durable(int durability) {
        return new Item(new Item.Properties().m_41503_(durability));
    }

    private static Item tool(int durability, float speed, String kind) {
        TagKey<Block> mineable = TagKey.m_203882_(Registry.f_122901_, new ResourceLocation("minecraft", "mineable/" + kind));
        return new Item(new Item.Properties().m_41503_(durability)) {
            @Override
            public float m_8102_(ItemStack stack, BlockState state) {
                return state.m_204336_(mineable) ? speed : 1.0F;
            }

            @Override
            public boolean m_8096_(BlockState state) {
                // Only the mineable tag is checked. The game also requires the tool's tier to be
                // high enough for blocks that need iron or diamond tools.
                return state.m_204336_(mineable);
            }
        };
    }

    private static void bind(TagKey<Item> tag, Item... items) {
        Registry<Item> registry = Registry.byKey(Registry.f_122904_);
        Set<Item> members = new LinkedHashSet<>(registry.tagValues(tag));
        members.addAll(List.of(items));
        registry.bindTag(tag, new ArrayList<>(members));
    }

    private static class Dyeable extends Item implements DyeableLeatherItem {
        Dyeable(int durability) {
            super(new Item.Properties().m_41503_(durability));
        }
    }
}
