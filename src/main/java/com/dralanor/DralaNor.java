/*
 * Entry point of the mod, run once when the mod is constructed. It attaches every deferred
 * register to the mod event bus and registers the server and client config specs. It then adds
 * listeners for common setup and entity attributes, and starts client setup only on the client
 * side. Network channel registration waits until common setup.
 */
package com.dralanor;

import com.dralanor.client.ClientSetup;
import com.dralanor.config.DralanorConfig;
import com.dralanor.network.DralanorNetwork;
import com.dralanor.registry.ModBlockEntities;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModEntities;
import com.dralanor.registry.ModItems;
import com.dralanor.registry.ModMenus;
import com.dralanor.registry.ModStructures;
import com.dralanor.registry.ModVillagers;
import com.dralanor.registry.ModWorldgen;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(DralaNor.MODID)
public class DralaNor {
    public static final String MODID = "dralanor";
    public static final Logger LOGGER = LogUtils.getLogger();

    public DralaNor() {
        // Deferred registers and lifecycle listeners must be attached to this mod bus during
        // construction, before the registry events they depend on fire.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        ModBlocks.BLOCKS.register(bus);
        ModItems.ITEMS.register(bus);
        ModBlockEntities.BLOCK_ENTITIES.register(bus);
        ModEntities.ENTITIES.register(bus);
        ModMenus.MENUS.register(bus);
        ModVillagers.POI_TYPES.register(bus);
        ModVillagers.PROFESSIONS.register(bus);
        ModStructures.STRUCTURE_TYPES.register(bus);
        ModStructures.STRUCTURE_PIECES.register(bus);
        ModWorldgen.STRUCTURES.register(bus);
        ModWorldgen.STRUCTURE_SETS.register(bus);

        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, DralanorConfig.SERVER_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, DralanorConfig.CLIENT_SPEC);

        bus.addListener(this::commonSetup);
        bus.addListener(ModEntities::registerAttributes);

        // The nested supplier keeps ClientSetup from being loaded at all on a dedicated server,
        // where client-only classes are absent.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSetup.init(bus));
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup runs in parallel across mods, so enqueueWork defers network registration to
        // the main thread.
        event.enqueueWork(DralanorNetwork::register);
    }

    /**
     * Builds an id in this mod's namespace, e.g. id("stand") gives dralanor:stand.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }
}
