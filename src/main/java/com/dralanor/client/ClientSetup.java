/*
 * init adds three mod-bus listeners. One binds menu types to their screens and sets a model
 * property on catcher items, one registers entity renderers, and one adds the capture HUD overlay.
 * Outside production, init also starts the playtest driver when one is requested.
 */
package com.dralanor.client;

import com.dralanor.DralaNor;
import com.dralanor.block.CaptureWorkbenchMenu;
import com.dralanor.block.MobAnalyzerMenu;
import com.dralanor.block.MobHealerMenu;
import com.dralanor.block.MobStorageCrateMenu;
import com.dralanor.block.ResearchMenu;
import com.dralanor.capture.CatcherTier;
import com.dralanor.client.playtest.PlaytestDriver;
import com.dralanor.client.render.TrainerRenderer;
import com.dralanor.client.screen.CaptureWorkbenchScreen;
import com.dralanor.client.screen.MobAnalyzerScreen;
import com.dralanor.client.screen.MobHealerScreen;
import com.dralanor.client.screen.MobStorageCrateScreen;
import com.dralanor.client.screen.ResearchScreen;
import com.dralanor.partner.CatcherData;
import com.dralanor.registry.ModEntities;
import com.dralanor.registry.ModItems;
import com.dralanor.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLLoader;

/** Client-only wiring: screens, entity renderers, the HUD overlay, and the filled-ball model property. */
public final class ClientSetup {
    private ClientSetup() {}

    public static void init(IEventBus modBus) {
        modBus.addListener(ClientSetup::onClientSetup);
        modBus.addListener(ClientSetup::onRegisterRenderers);
        modBus.addListener(ClientSetup::onRegisterOverlays);
        // The playtest driver is only considered when the loader reports a non-production
        // environment.
        if (!FMLLoader.isProduction()) {
            PlaytestDriver.initIfRequested();
        }
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs these registrations on the main thread after the setup event, not on
        // the thread that delivers the event.
        event.enqueueWork(() -> {
            // Each menu type is bound to its screen constructor, so a menu opened from the server
            // shows the matching screen on the client.
            MenuScreens.<MobHealerMenu, MobHealerScreen>m_96206_(ModMenus.MOB_HEALER.get(), MobHealerScreen::new);
            MenuScreens.<MobStorageCrateMenu, MobStorageCrateScreen>m_96206_(ModMenus.MOB_STORAGE_CRATE.get(),
                    MobStorageCrateScreen::new);
            MenuScreens.<CaptureWorkbenchMenu, CaptureWorkbenchScreen>m_96206_(ModMenus.CAPTURE_WORKBENCH.get(),
                    CaptureWorkbenchScreen::new);
            MenuScreens.<ResearchMenu, ResearchScreen>m_96206_(ModMenus.RESEARCH_TABLE.get(),
                    ResearchScreen::new);
            MenuScreens.<MobAnalyzerMenu, MobAnalyzerScreen>m_96206_(ModMenus.MOB_ANALYZER.get(),
                    MobAnalyzerScreen::new);

            // filled: 0.0 when empty, 1.0 when filled, 0.5 when filled and cached as injured.
            for (CatcherTier tier : CatcherTier.values()) {
                // This is registered once per tier, so every catcher item variant reports the same
                // property to its model and each can switch between its empty, injured and filled
                // looks.
                ItemProperties.register(ModItems.catcher(tier), DralaNor.id("filled"),
                        (stack, level, entity, seed) -> CatcherData.isFilled(stack)
                                ? (CatcherData.cachedInjured(stack) ? 0.5F : 1.0F) : 0.0F);
            }
        });
    }

    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The thrown catcher entity is drawn with the standard thrown-item renderer, which shows
        // it as its item.
        event.registerEntityRenderer(ModEntities.THROWN_CATCHER.get(), ThrownItemRenderer::new);
        // The trainer, grunt and obsessed trainer entities all share one renderer.
        event.registerEntityRenderer(ModEntities.TRAINER.get(), TrainerRenderer::new);
        event.registerEntityRenderer(ModEntities.GRUNT.get(), TrainerRenderer::new);
        event.registerEntityRenderer(ModEntities.OBSESSED_TRAINER.get(), TrainerRenderer::new);
    }

    private static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        // registerAboveAll places the panel over the other HUD overlays, and CaptureHud.render
        // matches the parameters of the overlay callback.
        event.registerAboveAll("capture_hud", CaptureHud::render);
    }
}
