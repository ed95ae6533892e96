// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Holds only seven registry views, each over its core registry key; Forge's class also holds
 * others, like fluids.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Registry.f_122901_);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registry.f_122904_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(Registry.f_122903_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(Registry.BLOCK_ENTITY_TYPE_KEY);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(Registry.MENU_KEY);
    public static final IForgeRegistry<PoiType> POI_TYPES = new ForgeRegistry<>(Registry.POI_TYPE_KEY);
    public static final IForgeRegistry<VillagerProfession> VILLAGER_PROFESSIONS = new ForgeRegistry<>(Registry.VILLAGER_PROFESSION_KEY);
}
