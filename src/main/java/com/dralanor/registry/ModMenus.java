/*
 * Queues five menu types under the "dralanor" namespace, each built with IForgeMenuType.create
 * from a menu constructor reference. IForgeMenuType.create makes a type whose client-side factory
 * also receives the extra buffer sent when the menu is opened. Each referenced constructor must
 * therefore accept a window id, the player inventory and that buffer.
 */
package com.dralanor.registry;

import com.dralanor.block.CaptureWorkbenchMenu;
import com.dralanor.block.MobAnalyzerMenu;
import com.dralanor.block.MobHealerMenu;
import com.dralanor.block.MobStorageCrateMenu;
import com.dralanor.block.ResearchMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "dralanor");

    public static final RegistryObject<MenuType<MobHealerMenu>> MOB_HEALER = MENUS.register("mob_healer",
            () -> IForgeMenuType.create(MobHealerMenu::new));

    public static final RegistryObject<MenuType<MobStorageCrateMenu>> MOB_STORAGE_CRATE
            = MENUS.register("mob_storage_crate",
            () -> IForgeMenuType.create(MobStorageCrateMenu::new));

    public static final RegistryObject<MenuType<CaptureWorkbenchMenu>> CAPTURE_WORKBENCH
            = MENUS.register("capture_workbench",
            () -> IForgeMenuType.create(CaptureWorkbenchMenu::new));

    /**
     * The registry path follows the block name research_table rather than the menu class name
     * ResearchMenu.
     */
    public static final RegistryObject<MenuType<ResearchMenu>> RESEARCH_TABLE = MENUS.register("research_table",
            () -> IForgeMenuType.create(ResearchMenu::new));

    public static final RegistryObject<MenuType<MobAnalyzerMenu>> MOB_ANALYZER = MENUS.register("mob_analyzer",
            () -> IForgeMenuType.create(MobAnalyzerMenu::new));

    private ModMenus() {
    }
}
