// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.Material;

/**
 * The vanilla blocks this mod names (SRG fields), plus the few plain-named ones its jobs and
 * blueprints need (logs, leaves, crops, liquids). Each registers itself as "minecraft:<id>".
 */
public class Blocks {
    /**
     * Only the blocks below are registered here; the game registers every vanilla block.
     */
    private static final Material WOOD = Material.f_76320_, STONE = Material.f_76278_, METAL = Material.f_76279_;
    private static final SoundType S_WOOD = SoundType.f_56736_, S_STONE = SoundType.f_56742_, S_METAL = SoundType.f_56743_;

    public static final Block f_50016_ = register("air", new Block(Properties.m_60939_(Material.AIR).air().m_60910_().noDrops()));
    public static final Block f_50069_ = register("stone", new Block(stone(1.5F, 6F).dropsItem("minecraft:cobblestone")));
    /**
     * Grass block, farmland, cobblestone wall, nether brick fence, crafting table, barrel,
     * campfire, bell, brewing stand, sugar cane, pumpkin, melon, vine and the attached stems are
     * plain Blocks here; the game gives each its own block class.
     */
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_60939_(Material.DIRT).m_60978_(0.6F).m_60918_(SoundType.GRASS).dropsItem("minecraft:dirt")));
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_60939_(Material.DIRT).m_60978_(0.5F).m_60918_(SoundType.GRAVEL)));
    public static final Block f_50652_ = register("cobblestone", new Block(stone(2F, 6F)));
    public static final Block f_50274_ = register("cobblestone_wall", new Block(stone(2F, 6F).m_60955_()));
    public static final Block f_49996_ = register("iron_ore", new Block(stone(3F, 3F).dropsItem("minecraft:raw_iron")));
    public static final Block f_49997_ = register("coal_ore", new Block(stone(3F, 3F).dropsItem("minecraft:coal")));
    public static final Block BEDROCK = register("bedrock", new Block(stone(-1F, 3600000F).noDrops()));
    public static final Block NETHERRACK = register("netherrack", new Block(stone(0.4F, 0.4F)));
    /**
     * The game's redstone block is a PoweredBlock that emits a signal; this plain Block does not.
     */
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Properties.m_60939_(METAL).m_60913_(5F, 6F).m_60918_(S_METAL)));
    public static final Block f_50074_ = register("gold_block", new Block(Properties.m_60939_(METAL).m_60913_(3F, 6F).m_60918_(S_METAL)));
    public static final Block f_50470_ = register("smooth_stone", new Block(stone(2F, 6F)));
    public static final Block f_50472_ = register("smooth_quartz", new Block(stone(2F, 6F)));
    public static final Block f_50283_ = register("quartz_pillar", new RotatedPillarBlock(stone(0.8F, 0.8F)));
    public static final Block f_50542_ = register("white_concrete", new Block(stone(1.8F, 1.8F)));
    public static final Block f_50492_ = register("purpur_block", new Block(stone(1.5F, 6F)));
    public static final Block f_50505_ = register("red_nether_bricks", new Block(stone(2F, 6F)));
    public static final Block f_50198_ = register("nether_brick_fence", new Block(stone(2F, 6F).m_60955_()));
    /**
     * Vanilla gives this block the wart-block sound, not wood.
     */
    public static final Block f_50504_ = register("nether_wart_block", new Block(Properties.m_60939_(Material.GRASS).m_60978_(1F).m_60918_(S_WOOD)));
    public static final Block f_50335_ = register("hay_block", new RotatedPillarBlock(Properties.m_60939_(Material.GRASS).m_60978_(0.5F).m_60918_(SoundType.GRASS)));
    public static final Block f_50203_ = register("glass", new Block(Properties.m_60939_(Material.GLASS).m_60978_(0.3F).m_60918_(SoundType.GLASS).noDrops()));
    public static final Block f_50087_ = register("chest", new ChestBlock(wood(2.5F).m_60955_()));
    public static final Block f_50091_ = register("crafting_table", new Block(wood(2.5F)));
    public static final Block f_50618_ = register("barrel", new Block(wood(2.5F)));
    public static final Block f_50094_ = register("furnace", new FurnaceBlock(stone(3.5F, 3.5F)));
    public static final Block SMOKER = register("smoker", new FurnaceBlock(stone(3.5F, 3.5F), () -> BlockEntityType.SMOKER));
    public static final Block BLAST_FURNACE = register("blast_furnace", new FurnaceBlock(stone(3.5F, 3.5F), () -> BlockEntityType.BLAST_FURNACE));
    public static final Block f_50093_ = register("farmland", new Block(Properties.m_60939_(Material.DIRT).m_60978_(0.6F).m_60918_(SoundType.GRAVEL).m_60955_().dropsItem("minecraft:dirt")));
    public static final Block f_50028_ = register("red_bed", new BedBlock(Properties.m_60939_(Material.CLOTH_DECORATION).m_60978_(0.2F).m_60918_(S_WOOD).m_60955_()));
    public static final Block f_50154_ = register("oak_door", new DoorBlock(wood(3F).m_60955_()));
    public static final Block f_50681_ = register("lantern", new LanternBlock(Properties.m_60939_(METAL).m_60978_(3.5F).m_60918_(SoundType.LANTERN).m_60955_()));
    public static final Block f_50683_ = register("campfire", new Block(wood(2F).m_60955_()));
    /**
     * Vanilla bells use the anvil sound type.
     */
    public static final Block f_50098_ = register("bell", new Block(Properties.m_60939_(METAL).m_60978_(5F).m_60918_(S_METAL).m_60955_()));
    public static final Block f_50233_ = register("brewing_stand", new Block(Properties.m_60939_(METAL).m_60978_(0.5F).m_60918_(S_METAL).m_60955_()));
    public static final Block f_50130_ = register("sugar_cane", new Block(plant(Material.PLANT)));
    public static final Block f_50133_ = register("pumpkin", new Block(Properties.m_60939_(Material.VEGETABLE).m_60978_(1F).m_60918_(S_WOOD)));
    public static final Block f_50186_ = register("melon", new Block(Properties.m_60939_(Material.VEGETABLE).m_60978_(1F).m_60918_(S_WOOD).dropsItem("minecraft:melon_slice")));
    public static final Block f_50187_ = register("attached_pumpkin_stem", new Block(plant(Material.PLANT).dropsItem("minecraft:pumpkin_seeds")));
    public static final Block f_50188_ = register("attached_melon_stem", new Block(plant(Material.PLANT).dropsItem("minecraft:melon_seeds")));
    public static final Block WHEAT = register("wheat", new CropBlock(plant(Material.PLANT), "minecraft:wheat_seeds", "minecraft:wheat"));
    public static final Block NETHER_WART = register("nether_wart", new NetherWartBlock(plant(Material.PLANT)));
    public static final Block COCOA = register("cocoa", new CocoaBlock(Properties.m_60939_(Material.PLANT).m_60913_(0.2F, 3F).m_60918_(S_WOOD).m_60955_()));
    public static final Block VINE = register("vine", new Block(plant(Material.REPLACEABLE_PLANT).m_60978_(0.2F).noDrops()));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(wood(2F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(wood(2F).m_60913_(2F, 3F)));
    /**
     * Vanilla stairs also carry half, shape and waterlogged properties.
     */
    public static final Block OAK_STAIRS = register("oak_stairs", new HorizontalDirectionalBlock(wood(2F).m_60913_(2F, 3F).m_60955_()));
    /**
     * Vanilla oak leaves can drop saplings, sticks and apples.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.m_60939_(Material.LEAVES).m_60978_(0.2F).m_60918_(SoundType.GRASS).m_60955_().noDrops()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.f_76193_, Properties.m_60939_(Material.WATER).m_60910_().m_60978_(100F).noDrops()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.f_76195_, Properties.m_60939_(Material.LAVA).m_60910_().m_60978_(100F).noDrops()));

    static {
        // Vanilla's own block tags, for the blocks above (there is no vanilla data pack here).
        tag("minecraft:logs", OAK_LOG);
        tag("minecraft:logs_that_burn", OAK_LOG);
        tag("minecraft:leaves", OAK_LEAVES);
        tag("minecraft:planks", OAK_PLANKS);
        tag("minecraft:crops", WHEAT);
        tag("minecraft:beds", f_50028_);
        tag("minecraft:doors", f_50154_);
        tag("minecraft:wooden_doors", f_50154_);
        tag("minecraft:coal_ores", f_49997_);
        tag("minecraft:iron_ores", f_49996_);
        tag("forge:ores/coal", f_49997_);
        tag("forge:ores/iron", f_49996_);
        tag("forge:ores", f_49996_, f_49997_);
        // Vanilla tags hold many more blocks; each tag here holds only those named in its call.
        tag("minecraft:mineable/pickaxe", f_50069_, NETHERRACK, f_50652_, f_50274_, f_49996_, f_49997_, REDSTONE_BLOCK, f_50074_, f_50470_, f_50472_,
                f_50283_, f_50542_, f_50492_, f_50505_, f_50198_, f_50094_, SMOKER, BLAST_FURNACE, f_50681_, f_50098_, f_50233_);
        tag("minecraft:mineable/axe", OAK_LOG, OAK_PLANKS, OAK_STAIRS, f_50087_, f_50091_, f_50618_, f_50154_, f_50683_,
                f_50133_, f_50186_, f_50187_, f_50188_, COCOA, VINE);
        tag("minecraft:mineable/shovel", f_50493_, f_50440_, f_50093_);
        tag("minecraft:base_stone_overworld", f_50069_);
        tag("minecraft:base_stone_nether", NETHERRACK);
        tag("minecraft:dirt", f_50493_, f_50440_);
        tag("minecraft:mineable/hoe", OAK_LEAVES, f_50335_, f_50504_);
        tag("minecraft:replaceable_plants", VINE);
    }

    /**
     * Vanilla stone, ores and cobblestone also require the correct tool to drop anything; these
     * properties do not set that.
     */
    private static Properties stone(float hardness, float resistance) {
        return Properties.m_60939_(STONE).m_60913_(hardness, resistance).m_60918_(S_STONE);
    }

    private static Properties wood(float strength) {
        return Properties.m_60939_(WOOD).m_60978_(strength).m_60918_(S_WOOD);
    }

    private static Properties plant(Material material) {
        // No random ticking is set, which vanilla wheat, nether wart and sugar cane have.
        return Properties.m_60939_(material).m_60910_().m_60966_().m_60918_(SoundType.CROP);
    }

    private static <B extends Block> B register(String id, B block) {
        Registry.f_122824_.register(new ResourceLocation("minecraft", id), block);
        return block;
    }

    private static void tag(String id, Block... blocks) {
        Registry.f_122824_.bindTag(TagKey.m_203882_(Registry.f_122901_, new ResourceLocation(id)), List.of(blocks));
    }
}
