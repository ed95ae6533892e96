/*
 * Runs the mod's client side against a fresh host for each test. Each test sets up held items,
 * mobs or blocks and advances server ticks. It then renders one frame and reads back the strings
 * the font recorded. The capture HUD is fed both by the server's real odds reply and by calling
 * packet handlers directly with a null context. Clearing the level is shown to empty both the HUD
 * and the partner cache. Each test shuts its host down afterwards, so no world state carries into
 * the next test.
 */
package com.dralanor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralanor.DralaNor;
import com.dralanor.Fixtures;
import com.dralanor.capture.CaptureMath;
import com.dralanor.capture.CatcherTier;
import com.dralanor.client.render.TrainerRenderer;
import com.dralanor.client.screen.CaptureWorkbenchScreen;
import com.dralanor.client.screen.MobAnalyzerScreen;
import com.dralanor.client.screen.MobHealerScreen;
import com.dralanor.client.screen.MobStorageCrateScreen;
import com.dralanor.client.screen.ResearchScreen;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.example.DralanorHost;
import com.dralanor.network.CaptureInfoPacket;
import com.dralanor.network.ClientPartnerCache;
import com.dralanor.network.PartnerSyncPacket;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.CommandMode;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModEntities;
import com.dralanor.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.event.EntityRenderersEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own started host,
     * and stop() ends it.
     */
    private final DralanorHost host = DralanorHost.start();
    private final Minecraft mc = Minecraft.m_91087_();

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * List.copyOf snapshots what this frame drew, so the returned lines stay fixed when later
     * frames record more strings.
     */
    private List<String> frame() {
        mc.render();
        return List.copyOf(mc.f_91062_.drawn);
    }

    /**
     * A basic catcher gets its catcher root tag created and the Injured flag written into it. The
     * filled property reads such a stack as 0.5 when injured and 1.0 when not. A catcher without
     * the tag reads 0.0.
     */
    private static ItemStack filled(boolean injured) {
        ItemStack stack = new ItemStack(ModItems.catcher(CatcherTier.BASIC));
        stack.m_41698_(CatcherData.ROOT).m_128379_("Injured", injured);
        return stack;
    }

    // A cow three blocks in front of the local player, who looks at it holding the given item.
    private Cow lookAtCow(ItemStack held) {
        Fixtures.hold(host, held);
        // The cow spawns three blocks along +z from the player's position, level with the player.
        Cow cow = Fixtures.spawn(host, EntityType.f_20557_, host.player.m_20185_(), host.player.m_20189_() + 3);
        cow.m_21557_(true); // stays under the crosshair
        mc.f_91074_.m_146926_(15.0F);
        return cow;
    }

    @Test
    void guideBookOpensItsFourteenPages() {
        mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GUIDE_BOOK.get()));
        mc.f_91072_.m_233721_(mc.f_91074_, InteractionHand.MAIN_HAND);
        BookViewScreen book = assertInstanceOf(BookViewScreen.class, mc.f_91080_);
        // Pages are indexed from zero, so with 14 pages the last one is index 13, which must open
        // with "Tips".
        assertEquals(14, book.access().m_5732_());
        assertTrue(book.access().m_7303_(13).getString().startsWith("Tips"));
        assertEquals("Dralanor", frame().get(0));
    }

    @Test
    void captureHudShowsTheServersOddsForTheMobLookedAt() {
        // The panel and the odds request and reply behind it.
        Cow cow = lookAtCow(new ItemStack(ModItems.catcher(CatcherTier.IRON)));
        // A single tick is too early for any server answer, so the odds line still reads
        // "Scanning...".
        host.tick(1);
        assertEquals(List.of("Cow  Lv.1", "HP 10.0 / 10.0", "Scanning..."), frame());
        // A new world's clock starts at 0: the first request goes out at tick 20, its answer comes back
        // with the next tick.
        host.tick(20);
        assertTrue(CaptureHud.hasInfo());
        List<String> lines = frame();
        // The expected figure comes from the same capture math the server runs, rounded to a whole
        // percent. A chance of 0.374, for example, shows as "37%".
        long pct = Math.round(CaptureMath.evaluate(cow, CatcherTier.IRON, host.player).chance() * 100);
        assertEquals("Catch chance: " + pct + "%", lines.get(2), lines.toString());
        assertEquals("Iron Mob Catcher (x1.60)", lines.get(3), lines.toString());
        // The difficulty word before "to catch" is only required to start with a non-space
        // character, since it depends on the computed odds.
        assertTrue(lines.get(4).matches("\\S.* to catch · Common"), lines.toString());
    }

    @Test
    void captureHudBranches() {
        // A filled catcher is no capture tool: no panel.
        Cow cow = lookAtCow(filled(false));
        host.tick(1);
        assertTrue(frame().isEmpty());
        // Switching to the scanner and ticking brings the panel back for the same cow.
        mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MOB_SCANNER.get()));
        host.tick(1);
        // A refusal with an out-of-range tier is clamped, and a boss gets its line.
        CaptureInfoPacket.handle(new CaptureInfoPacket(cow.m_19879_(), 0.9F, 0, 7, 2.0F, 99,
                CaptureMath.Status.BOSS_LOCKED.ordinal(), 0, true), null);
        assertEquals(List.of("Cow  Lv.7", "HP 10.0 / 10.0", "This catcher is too weak to hold a boss.",
                "Bedrock Mob Catcher (x2.00)", "Trivial to catch · Common", "Boss"), frame());
        // A partner shows its owner and mode instead of the odds.
        PartnerSyncPacket.handle(new PartnerSyncPacket(cow.m_19879_(), UUID.randomUUID(), "Alex", 12,
                CommandMode.GUARD.ordinal(), false, true), null);
        assertEquals(List.of("Cow  Lv.12", "HP 10.0 / 10.0", "Partner of Alex", "Guard"), frame());
        // Leaving the server clears the HUD and the partner cache.
        assertTrue(CaptureHud.hasInfo());
        // Leaving the world must clear both client caches; the check before it proves the HUD had
        // data to lose.
        mc.clearLevel();
        assertFalse(CaptureHud.hasInfo());
        assertNull(ClientPartnerCache.get(cow.m_19879_()));
    }

    @Test
    void containerScreensOpenFromTheirBlocks() {
        List<Block> blocks = List.of(ModBlocks.MOB_HEALER.get(), ModBlocks.MOB_STORAGE_CRATE.get(),
                ModBlocks.CAPTURE_WORKBENCH.get(), ModBlocks.RESEARCH_TABLE.get(), ModBlocks.MOB_ANALYZER.get());
        List<Class<? extends Screen>> screens = List.of(MobHealerScreen.class, MobStorageCrateScreen.class,
                CaptureWorkbenchScreen.class, ResearchScreen.class, MobAnalyzerScreen.class);
        // The three lists run in parallel by index. Each label must equal a whole drawn line,
        // because contains compares list elements. That is why the analyzer's label is "Put in a
        // filled" while the research table's is the longer line.
        List<String> labels = List.of("Idle", "Partners: 1 · Injured: 1", "Core", "Put in a filled catcher", "Put in a filled");
        for (int i = 0; i < blocks.size(); i++) {
            // Each block takes its own position, stepping one further per index, so earlier blocks
            // are not overwritten.
            BlockPos pos = host.player.m_20183_().m_7918_(2, 0, i);
            host.level.m_46597_(pos, blocks.get(i).m_49966_());
            Fixtures.useOn(pos, Direction.UP);
            host.tick(2);
            assertInstanceOf(screens.get(i), mc.f_91080_);
            if (i == 1) {
                // A catcher put into the crate on the server reaches the screen's slots.
                host.player.f_36096_.m_38853_(0).m_5852_(filled(true));
                host.tick(1);
            }
            assertTrue(frame().contains(labels.get(i)), mc.f_91062_.drawn.toString());
            // The screen is closed before the next block is used, so the next check sees only the
            // newly opened screen.
            mc.f_91080_.m_7379_();
        }
    }

    @Test
    void filledPropertyAndRenderers() {
        // The "filled" property is looked up on the gold catcher but checked against a plain gold
        // catcher and the basic-tier stacks made by filled().
        var filled = ItemProperties.get(ModItems.catcher(CatcherTier.GOLD), DralaNor.id("filled"));
        assertEquals(0.0F, filled.m_142187_(new ItemStack(ModItems.catcher(CatcherTier.GOLD)), null, null, 0));
        assertEquals(0.5F, filled.m_142187_(filled(true), null, null, 0));
        assertEquals(1.0F, filled.m_142187_(filled(false), null, null, 0));
        // The thrown catcher must use the thrown-item renderer, and all three trainer types must
        // share TrainerRenderer.
        var providers = EntityRenderersEvent.RegisterRenderers.PROVIDERS;
        assertInstanceOf(ThrownItemRenderer.class, providers.get(ModEntities.THROWN_CATCHER.get()).create(new EntityRendererProvider.Context()));
        for (EntityType<?> type : List.of(ModEntities.TRAINER.get(), ModEntities.GRUNT.get(), ModEntities.OBSESSED_TRAINER.get())) {
            assertInstanceOf(TrainerRenderer.class, providers.get(type).create(new EntityRendererProvider.Context()));
        }
        // One renderer draws every trainer: each gets the model and skin of its own arm shape.
        TrainerRenderer renderer = new TrainerRenderer(new EntityRendererProvider.Context());
        // The Slim tag is loaded into a new trainer and then rendered. Only after that are the
        // model and texture checked, because the renderer picks them per entity as it draws. Slim
        // gives the alex skin, otherwise steve.
        for (boolean slim : new boolean[] {true, false}) {
            TrainerEntity trainer = ModEntities.TRAINER.get().m_20615_(host.level);
            CompoundTag tag = new CompoundTag();
            tag.m_128379_("Slim", slim);
            trainer.m_20258_(tag);
            renderer.m_7392_(trainer, 0.0F, 0.0F, new PoseStack(), null, 0);
            assertEquals(slim, renderer.m_7200_().slim());
            assertEquals(slim ? "minecraft:textures/entity/alex.png" : "minecraft:textures/entity/steve.png",
                    renderer.m_5478_(trainer).toString());
        }
    }

    @Test
    void playtestDriverStaysOffWithoutItsProperty() {
        // With the property absent, five ticks must leave the title screen showing, so the
        // playtest driver does not take over the screen.
        assertNull(System.getProperty("dralanor.playtest"));
        mc.m_91152_(new TitleScreen());
        host.tick(5);
        assertInstanceOf(TitleScreen.class, mc.f_91080_);
    }
}
