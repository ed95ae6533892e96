/*
 * Queues the mod's items under the "dralanor" namespace: one catcher item per CatcherTier,
 * tooltip, healing and tool items, a BlockItem for each block in ModBlocks, and spawn eggs for the
 * three trainer types. Every item's properties come from props(), which places the item on TAB,
 * whose icon is the BASIC catcher. Tier catchers live in an EnumMap filled by a static block and
 * are read through catcher(), which only works after item registration. Static initializers run
 * top to bottom, so CATCHERS is assigned before the loop writes into it.
 */
package com.dralanor.registry;

import com.dralanor.capture.CatcherTier;
import com.dralanor.item.CommandTabletItem;
import com.dralanor.item.GuideBookItem;
import com.dralanor.item.HealingItem;
import com.dralanor.item.MobCatcherItem;
import com.dralanor.item.MobScannerItem;
import com.dralanor.item.MobWhistleItem;
import com.dralanor.item.PortableHealerItem;
import com.dralanor.item.TooltipItem;
import com.dralanor.item.TrainingManualItem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "dralanor");

    /**
     * The overridden method runs only when it is called, not when the tab is constructed. It
     * reaches the catcher through catcher(), so it needs item registration to have finished.
     */
    public static final CreativeModeTab TAB = new CreativeModeTab("dralanor") {
        @Override
        public ItemStack m_6976_() {
            return new ItemStack(catcher(CatcherTier.BASIC));
        }
    };

    /**
     * An EnumMap keyed by tier. It is declared above the static block so the map exists when the
     * loop fills it.
     */
    private static final Map<CatcherTier, RegistryObject<MobCatcherItem>> CATCHERS = new EnumMap<>(CatcherTier.class);

    static {
        // Makes one registration per enum constant: a tier whose id() returns x registers an item
        // named x_mob_catcher. The lambda may capture tier because the enhanced-for variable is
        // effectively final in each iteration.
        for (CatcherTier tier : CatcherTier.values()) {
            CATCHERS.put(tier, ITEMS.register(tier.id() + "_mob_catcher",
                    () -> new MobCatcherItem(tier, catcherProps(tier))));
        }
    }

    public static MobCatcherItem catcher(CatcherTier tier) {
        // The loop covers all of values(), so the map lookup always finds an entry. The second
        // get() resolves the RegistryObject, which is only populated after item registration.
        return CATCHERS.get(tier).get();
    }

    public static final RegistryObject<Item> GUIDE_BOOK = ITEMS.register("guide_book",
            () -> new GuideBookItem(props().m_41487_(1)));

    public static final RegistryObject<Item> CATCHER_FRAGMENT = ITEMS.register("catcher_fragment",
            () -> new TooltipItem(props(), 1));

    public static final RegistryObject<Item> CAPTURE_CORE = ITEMS.register("capture_core",
            () -> new TooltipItem(props(), 1));

    /**
     * HealingItem receives an amount and a flag. The gel passes 10 with false, and the serum below
     * passes 1000 with true. Both items have a stack size of 16.
     */
    public static final RegistryObject<Item> HEALING_GEL = ITEMS.register("healing_gel",
            () -> new HealingItem(props().m_41487_(16), 10f, false));

    public static final RegistryObject<Item> REVIVAL_SERUM = ITEMS.register("revival_serum",
            () -> new HealingItem(props().m_41487_(16).m_41497_(Rarity.UNCOMMON), 1000f, true));

    public static final RegistryObject<Item> TRAINER_BADGE = ITEMS.register("trainer_badge",
            () -> new TooltipItem(props().m_41487_(16).m_41497_(Rarity.EPIC), 2) {
                // This anonymous subclass returns true from m_5812_ for every stack. No other item
                // in this class overrides that method.
                @Override public boolean m_5812_(ItemStack s) { return true; }
            });

    public static final RegistryObject<Item> BATTLE_TOKEN = ITEMS.register("battle_token",
            () -> new TooltipItem(props(), 2));

    public static final RegistryObject<Item> MOB_SCANNER = ITEMS.register("mob_scanner",
            () -> new MobScannerItem(props().m_41487_(1)));
    public static final RegistryObject<Item> MOB_WHISTLE = ITEMS.register("mob_whistle",
            () -> new MobWhistleItem(props().m_41487_(1)));
    public static final RegistryObject<Item> COMMAND_TABLET = ITEMS.register("command_tablet",
            () -> new CommandTabletItem(props().m_41487_(1)));
    /**
     * The other tools call m_41487_(1), but this one calls m_41503_(32). That is the same call
     * catcherProps makes with a tier's baseDurability.
     */
    public static final RegistryObject<Item> PORTABLE_HEALER = ITEMS.register("portable_healer",
            () -> new PortableHealerItem(props().m_41503_(32)));
    public static final RegistryObject<Item> TRAINING_MANUAL = ITEMS.register("training_manual",
            () -> new TrainingManualItem(props().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    /**
     * Each block item reuses its block's registry path. For example, ModBlocks.MOB_HEALER's
     * "mob_healer" yields an item that is also named mob_healer.
     */
    public static final RegistryObject<Item> MOB_HEALER = block(ModBlocks.MOB_HEALER);
    public static final RegistryObject<Item> COMMAND_BEACON = block(ModBlocks.COMMAND_BEACON);
    public static final RegistryObject<Item> TRAINING_DUMMY = block(ModBlocks.TRAINING_DUMMY);
    public static final RegistryObject<Item> MOB_STORAGE_CRATE = block(ModBlocks.MOB_STORAGE_CRATE);

    public static final RegistryObject<Item> CAPTURE_WORKBENCH = block(ModBlocks.CAPTURE_WORKBENCH);
    public static final RegistryObject<Item> TRAINER_TERMINAL = block(ModBlocks.TRAINER_TERMINAL);
    public static final RegistryObject<Item> BATTLE_ARENA = block(ModBlocks.BATTLE_ARENA);
    public static final RegistryObject<Item> ASSIGNMENT_BOARD = block(ModBlocks.ASSIGNMENT_BOARD);
    public static final RegistryObject<Item> RESEARCH_TABLE = block(ModBlocks.RESEARCH_TABLE);
    public static final RegistryObject<Item> MOB_ANALYZER = block(ModBlocks.MOB_ANALYZER);

    /**
     * The spawn eggs receive the RegistryObject rather than the resolved type, so the entity type
     * does not need to exist when this supplier runs. The two hex values are the egg's base and
     * spot colors.
     */
    public static final RegistryObject<Item> TRAINER_SPAWN_EGG = ITEMS.register("trainer_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.TRAINER, 0x2D6CDF, 0xF2C94C, props()));

    public static final RegistryObject<Item> GRUNT_SPAWN_EGG = ITEMS.register("grunt_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.GRUNT, 0x26262B, 0xB71C1C, props()));

    public static final RegistryObject<Item> OBSESSED_TRAINER_SPAWN_EGG = ITEMS.register("obsessed_trainer_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.OBSESSED_TRAINER, 0x7B1FA2, 0x2EE6C8, props()));

    private ModItems() {
    }

    /**
     * This method is package-private so other classes in this package can build properties on the
     * same tab. Each call returns a new instance, so callers can chain more settings without
     * affecting other items.
     */
    static Item.Properties props() {
        return new Item.Properties().m_41491_(TAB);
    }

    private static Item.Properties catcherProps(CatcherTier tier) {
        // This check comes first, so a catches-everything tier's baseDurability is never read.
        // Such a tier receives m_41486_ even if it is not NETHERITE.
        if (tier.catchesEverything()) {
            // Catches-everything tier: one per stack, no durability, fire resistant.
            return props().m_41487_(1).m_41497_(tier.itemRarity()).m_41486_();
        }
        Item.Properties p = props().m_41503_(tier.baseDurability()).m_41497_(tier.itemRarity());
        // Among the tiers that have durability, only NETHERITE receives m_41486_. The call changes
        // p in place, so its return value is not reassigned.
        if (tier == CatcherTier.NETHERITE) {
            p.m_41486_();
        }
        return p;
    }

    private static RegistryObject<Item> block(RegistryObject<? extends Block> block) {
        // RegistryObject.getId() is readable before registration, unlike get(). The path is
        // therefore read immediately, while the block itself is resolved inside the supplier.
        return ITEMS.register(block.getId().m_135815_(),
                () -> new BlockItem(block.get(), props()));
    }
}
