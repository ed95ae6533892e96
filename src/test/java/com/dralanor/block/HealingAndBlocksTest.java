package com.dralanor.block;

import static org.junit.jupiter.api.Assertions.*;

import com.dralanor.Fixtures;
import com.dralanor.capture.CatcherTier;
import com.dralanor.battle.Reputation;
import com.dralanor.capture.CaptureMath;
import com.dralanor.client.screen.CaptureWorkbenchScreen;
import com.dralanor.client.screen.MobAnalyzerScreen;
import com.dralanor.client.screen.MobHealerScreen;
import com.dralanor.client.screen.MobStorageCrateScreen;
import com.dralanor.client.screen.ResearchScreen;
import com.dralanor.client.screen.TrainerTerminalScreen;
import com.dralanor.example.DralanorHost;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.partner.PartnerStats;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModEntities;
import com.dralanor.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Healing items and the mod's blocks, driven through the client's input as the host does. */
class HealingAndBlocksTest {
    private DralanorHost host;
    private Minecraft mc;
    private Inventory inv;

    @BeforeEach
    void start() {
        host = DralanorHost.start();
        mc = Minecraft.m_91087_();
        inv = host.player.m_150109_();
        inv.m_6211_(); // the starter kit
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    // A wild pig next to the player.
    private Mob pig(double dx) {
        return Fixtures.spawn(host, EntityType.f_20510_, host.player.m_20185_() + dx, host.player.m_20189_() + 2);
    }

    // A pig captured by the player into a stored partner, bound to a catcher in inventory slot `slot`.
    private ItemStack partner(int slot) {
        ItemStack catcher = Fixtures.caught(pig(0), host.player);
        inv.m_6836_(slot, catcher);
        return catcher;
    }

    private PartnerRecord record(ItemStack catcher) {
        return Fixtures.record(host, catcher);
    }

    private Mob summon(PartnerRecord rec) {
        PartnerManager.summon(rec, host.level, host.player.m_20182_().m_82520_(1, 0, 1), 0, false);
        return PartnerManager.live(rec.id).mob;
    }

    // A partner knocked out in the field: stored, injured, its catcher's cache refreshed.
    private ItemStack injured(int slot) {
        ItemStack catcher = partner(slot);
        summon(record(catcher));
        PartnerManager.knockOut(PartnerManager.live(record(catcher).id), true);
        return catcher;
    }

    private ItemStack hold(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    private BlockPos place(Block block) {
        BlockPos pos = host.player.m_20183_().m_7918_(2, 0, 0);
        host.level.m_46597_(pos, block.m_49966_());
        return pos;
    }

    // Right-click on the block with an empty hand, then a tick for the screen to arrive.
    private void use(BlockPos pos) {
        Fixtures.useOn(pos, Direction.UP);
        host.tick(1);
    }

    private void shiftClick(int slot) {
        mc.f_91072_.m_171799_(host.player.f_36096_.f_38840_, slot, 0, ClickType.QUICK_MOVE, mc.f_91074_);
    }

    private long dropped(Item item, BlockPos pos) {
        return host.level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(2), e -> e.m_32055_().m_150930_(item)).size();
    }

    @Test
    void healingGelSerumAndPortableHealer() {
        // Gel on an own hurt partner heals 10 and is used up; at full health it passes unused.
        Mob mob = summon(record(partner(8)));
        mob.m_21153_(2.0F);
        ItemStack gel = hold(ModItems.HEALING_GEL.get(), 3);
        mc.f_91072_.m_105226_(mc.f_91074_, mob, InteractionHand.MAIN_HAND);
        assertEquals(mob.m_21233_(), mob.m_21223_(), 0.01F);
        assertEquals(2, gel.m_41613_());
        mc.f_91072_.m_105226_(mc.f_91074_, mob, InteractionHand.MAIN_HAND);
        assertEquals(2, gel.m_41613_());

        // Revival Serum with the injured partner's catcher in the other hand revives it to half health.
        ItemStack catcher = injured(40);
        PartnerRecord rec = record(catcher);
        ItemStack serum = hold(ModItems.REVIVAL_SERUM.get(), 2);
        mc.f_91072_.m_233721_(mc.f_91074_, InteractionHand.MAIN_HAND);
        assertFalse(rec.injured);
        assertEquals(rec.maxHealth / 2, rec.health, 0.01F);
        assertFalse(CatcherData.cachedInjured(catcher));
        assertEquals(1, serum.m_41613_());
        assertTrue(host.chat().stream().anyMatch(m -> m.contains("revived")), host.chat().toString());

        // The Portable Healer: refused without 2 gel; with them a 40-tick use revives fully for 2 gel.
        catcher = injured(40);
        rec = record(catcher);
        ItemStack healer = hold(ModItems.PORTABLE_HEALER.get(), 1);
        inv.m_6836_(9, new ItemStack(ModItems.HEALING_GEL.get(), 1));
        mc.f_91072_.m_233721_(mc.f_91074_, InteractionHand.MAIN_HAND);
        assertFalse(host.player.m_6117_());
        inv.m_8020_(9).m_41764_(2);
        mc.f_91072_.m_233721_(mc.f_91074_, InteractionHand.MAIN_HAND);
        host.tick(39);
        assertTrue(rec.injured);
        host.tick(2);
        assertFalse(rec.injured);
        assertEquals(rec.maxHealth, rec.health, 0.01F);
        assertTrue(inv.m_8020_(9).m_41619_());
        assertEquals(1, healer.m_41773_());

        // A catcher whose partner was released is a stale link: the serum is refused and kept.
        catcher = injured(40);
        PartnerManager.release(host.server, record(catcher));
        serum = hold(ModItems.REVIVAL_SERUM.get(), 1);
        mc.f_91072_.m_233721_(mc.f_91074_, InteractionHand.MAIN_HAND);
        assertEquals(1, serum.m_41613_());
    }

    @Test
    void mobHealer() {
        BlockPos pos = place(ModBlocks.MOB_HEALER.get());
        ItemStack catcher = injured(0);
        PartnerRecord rec = record(catcher);
        inv.m_6836_(1, new ItemStack(ModItems.HEALING_GEL.get(), 5));
        Mob wild = pig(3);
        wild.m_21557_(true); // no wandering out of the healer's area
        wild.m_21153_(4.0F);
        Mob zombie = Fixtures.spawn(host, EntityType.f_20501_, pos.m_123341_(), pos.m_123343_() - 2);
        zombie.m_21153_(4.0F);

        use(pos);
        MobHealerScreen screen = assertInstanceOf(MobHealerScreen.class, mc.f_91080_);
        // Hotbar slots 0 and 1 sit at menu slots 29 and 30: the catcher goes to slot 0, the gel to the fuel slot.
        shiftClick(29);
        shiftClick(30);
        host.tick(20);
        assertFalse(rec.injured);
        assertEquals(rec.maxHealth, rec.health, 0.01F);
        MobHealerMenu server = (MobHealerMenu) host.player.f_36096_;
        // 5 gel burnt to 200 charge, 10 spent on the partner and 1 per point an area pulse healed.
        assertEquals(190 - (int) (wild.m_21223_() - 4), server.charge());
        assertEquals(server.charge(), ((MobHealerMenu) mc.f_91074_.f_36096_).charge());
        assertFalse(CatcherData.cachedInjured(server.f_38839_.get(0).m_7993_()));

        // The 40-tick pulse heals the hurt wild pig by 2, not the zombie.
        float before = wild.m_21223_();
        host.tick(40);
        assertEquals(before + 2, wild.m_21223_(), 0.01F);
        assertEquals(4.0F, zombie.m_21223_(), 0.01F);

        // Automation: fuel in, junk refused, fuel never out; the healed catcher may leave.
        IItemHandler handler = host.level.m_7702_(pos).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElseThrow(IllegalStateException::new);
        assertEquals(1, handler.insertItem(1, new ItemStack(Items.f_42329_, 1), false).m_41613_());
        assertTrue(handler.insertItem(1, new ItemStack(ModItems.HEALING_GEL.get(), 1), false).m_41619_());
        assertTrue(handler.extractItem(1, 1, false).m_41619_());
        assertNotNull(CatcherData.partnerId(handler.extractItem(0, 1, true)));
        // A burnt honey bottle leaves its glass bottle in the fuel slot: automation takes it out, and fuel goes in again.
        host.tick(1);
        assertTrue(handler.insertItem(1, new ItemStack(Items.f_42787_, 1), false).m_41619_());
        host.tick(1);
        assertSame(Items.f_42590_, handler.extractItem(1, 1, false).m_41720_());
        assertTrue(handler.insertItem(1, new ItemStack(ModItems.HEALING_GEL.get(), 1), false).m_41619_());

        // Saved and loaded, as its chunk would be, the block entity keeps its charge.
        BlockEntity be = host.level.m_7702_(pos);
        BlockEntity loaded = BlockEntity.m_155241_(pos, be.m_58900_(), be.m_187480_());
        assertEquals(server.charge(), ((MobHealerMenu) ((MobHealerBlockEntity) loaded).m_7208_(0, inv, host.player)).charge());

        // Breaking the block drops what it holds.
        host.level.m_46953_(pos, false, null);
        assertEquals(1, dropped(ModItems.catcher(CatcherTier.BASIC), pos));
        assertEquals(1, dropped(ModItems.HEALING_GEL.get(), pos));
    }

    @Test
    void mobStorageCrate() {
        BlockPos pos = place(ModBlocks.MOB_STORAGE_CRATE.get());
        partner(0);
        inv.m_6836_(1, new ItemStack(ModItems.catcher(CatcherTier.BASIC)));
        inv.m_6836_(2, new ItemStack(Items.f_42329_, 5));
        use(pos);
        assertInstanceOf(MobStorageCrateScreen.class, mc.f_91080_);
        List<Slot> slots = mc.f_91074_.f_36096_.f_38839_;
        assertEquals(27 + 36, slots.size());
        // Hotbar 0-2 are menu slots 54-56: both catchers go in, the dirt stays out.
        shiftClick(54);
        shiftClick(55);
        shiftClick(56);
        host.tick(1);
        assertTrue(CatcherData.isFilled(slots.get(0).m_7993_()));
        assertTrue(drawn().contains("Partners: 1 · Injured: 0"));
        assertEquals(5, inv.m_8020_(2).m_41613_());
        assertEquals(1, host.level.m_8055_(pos).m_60674_(host.level, pos));
        // Shift-click back out: the empty catcher returns to the inventory, filling from the end.
        shiftClick(1);
        assertEquals(ModItems.catcher(CatcherTier.BASIC), inv.m_8020_(8).m_41720_());

        // Automation takes catchers only; two filled of 27 give signal 1 + 2*14/27 = 2.
        IItemHandler handler = host.level.m_7702_(pos).getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElseThrow(IllegalStateException::new);
        assertFalse(handler.insertItem(5, new ItemStack(Items.f_42329_), false).m_41619_());
        assertTrue(handler.insertItem(5, partner(3), false).m_41619_());
        assertEquals(2, host.level.m_8055_(pos).m_60674_(host.level, pos));

        host.level.m_46953_(pos, false, null);
        assertEquals(2, dropped(ModItems.catcher(CatcherTier.BASIC), pos));
    }

    @Test
    void captureWorkbench() {
        BlockPos pos = place(ModBlocks.CAPTURE_WORKBENCH.get());
        ItemStack worn = new ItemStack(ModItems.catcher(CatcherTier.DIAMOND));
        worn.m_41721_(6);
        inv.m_6836_(0, worn);
        inv.m_6836_(1, new ItemStack(ModItems.CATCHER_FRAGMENT.get(), 2));
        use(pos);
        assertInstanceOf(CaptureWorkbenchScreen.class, mc.f_91080_);
        // Hotbar 0 and 1 are menu slots 31 and 32; slot 3 is the result.
        shiftClick(31);
        shiftClick(32);
        host.tick(1);
        assertEquals(2, mc.f_91074_.f_36096_.f_38839_.get(3).m_7993_().m_41773_());
        shiftClick(3);
        assertEquals(2, inv.m_8020_(8).m_41773_());
        assertTrue(host.player.f_36096_.f_38839_.get(1).m_7993_().m_41619_());

        // Upgrade: an iron catcher bound to a partner, 4 lapis and a core make a lapis catcher
        // that keeps the link, and the partner's record follows its tier.
        ItemStack iron = new ItemStack(ModItems.catcher(CatcherTier.IRON));
        PartnerRecord rec = record(partner(0));
        CatcherData.bind(iron, rec);
        inv.m_6836_(0, iron);
        inv.m_6836_(1, new ItemStack(Items.f_42534_, 5));
        inv.m_6836_(2, new ItemStack(ModItems.CAPTURE_CORE.get(), 2));
        shiftClick(31);
        shiftClick(32);
        shiftClick(33);
        shiftClick(3);
        ItemStack upgraded = inv.m_8020_(7);
        assertEquals(ModItems.catcher(CatcherTier.LAPIS), upgraded.m_41720_());
        assertEquals(rec.id, CatcherData.partnerId(upgraded));
        assertEquals(CatcherTier.LAPIS, rec.tier);

        // Closing the screen hands the leftover lapis and core back.
        mc.f_91080_.m_7379_();
        assertEquals(1, count(Items.f_42534_));
        assertEquals(1, count(ModItems.CAPTURE_CORE.get()));
    }

    @Test
    void captureWorkbenchUpgradesEachTierWithItsOwnMaterial() {
        use(place(ModBlocks.CAPTURE_WORKBENCH.get()));
        String[] materials = {"oak_log", "cobblestone", "copper_ingot", "coal", "iron_ingot", "lapis_lazuli",
                "redstone_block", "gold_ingot", "emerald", "diamond", "netherite_ingot"};
        ItemStack catcher = new ItemStack(ModItems.catcher(CatcherTier.BASIC));
        for (int i = 0; i < materials.length; i++) {
            CatcherTier next = CatcherTier.values()[i + 1];
            inv.m_6836_(0, catcher);
            inv.m_6836_(1, new ItemStack(Registry.byKey(Registry.f_122904_).get(new ResourceLocation(materials[i])), next.upgradeCost()));
            inv.m_6836_(2, new ItemStack(ModItems.CAPTURE_CORE.get()));
            shiftClick(31);
            shiftClick(32);
            shiftClick(33);
            shiftClick(3);
            catcher = inv.m_8016_(8);
            assertEquals(ModItems.catcher(next), catcher.m_41720_(), materials[i]);
        }
    }

    private int count(Item item) {
        return Fixtures.count(inv, item);
    }

    private Button button(int index) {
        return (Button) mc.f_91080_.m_6702_().stream().filter(Button.class::isInstance).toList().get(index);
    }

    // A click on the button: only an active one does anything.
    private void press(Button button) {
        assertTrue(button.f_93623_);
        button.m_5691_();
        host.tick(2);
    }

    @Test
    void researchTable() {
        BlockPos pos = place(ModBlocks.RESEARCH_TABLE.get());
        ItemStack catcher = partner(0);
        PartnerRecord rec = record(catcher);
        inv.m_6836_(1, new ItemStack(ModItems.CAPTURE_CORE.get(), 3));
        host.player.f_36078_ = 12;
        Mob wild = pig(4);
        double chance = CaptureMath.evaluate(wild, CatcherTier.BASIC, host.player).chance();
        use(pos);
        assertInstanceOf(ResearchScreen.class, mc.f_91080_);
        shiftClick(29);
        shiftClick(30);
        host.tick(1);
        // Level 0 -> 1 costs 5 levels and 1 core.
        press(button(0));
        assertEquals(1, Reputation.research(host.player, rec.entityType));
        assertEquals(7, host.player.f_36078_);
        assertEquals(2, host.player.f_36096_.f_38839_.get(1).m_7993_().m_41613_());
        assertEquals(chance * 1.1, CaptureMath.evaluate(wild, CatcherTier.BASIC, host.player).chance(), 1e-9);
        PartnerStats.addXp(host.server, rec, null, 10);
        assertEquals(11, rec.xp);
        // Level 1 -> 2 needs 10 levels: with 7 the press is refused and nothing is paid.
        press(button(0));
        assertEquals(1, Reputation.research(host.player, rec.entityType));
        assertEquals(7, host.player.f_36078_);
        assertEquals(2, host.player.f_36096_.f_38839_.get(1).m_7993_().m_41613_());
    }

    private String drawn() {
        mc.render();
        return String.join("\n", mc.f_91062_.drawn);
    }

    @Test
    void mobAnalyzer() {
        BlockPos pos = place(ModBlocks.MOB_ANALYZER.get());
        ItemStack catcher = partner(0);
        PartnerRecord rec = record(catcher);
        use(pos);
        assertInstanceOf(MobAnalyzerScreen.class, mc.f_91080_);
        assertTrue(drawn().contains("Put in a filled"), drawn());
        // Hotbar 0 is menu slot 28.
        shiftClick(28);
        host.tick(2);
        String text = drawn();
        assertTrue(text.contains(rec.displayName().getString()), text);
        assertTrue(text.contains("Level " + rec.level), text);
        shiftClick(0);
        host.tick(2);
        assertTrue(drawn().contains("Put in a filled"), drawn());
    }

    @Test
    void trainerTerminal() {
        BlockPos pos = place(ModBlocks.TRAINER_TERMINAL.get());
        PartnerRecord hurt = record(injured(0));
        PartnerRecord hurt2 = record(injured(1));
        PartnerRecord out = record(partner(2));
        summon(out);
        inv.m_6836_(9, new ItemStack(Items.f_42616_, 3));
        TrainerEntity trainer = Fixtures.spawn(host, ModEntities.TRAINER.get(), host.player.m_20185_() + 10, host.player.m_20189_());
        use(pos);
        TrainerTerminalScreen screen = assertInstanceOf(TrainerTerminalScreen.class, mc.f_91080_);
        String text = drawn();
        assertTrue(text.contains("Partners (3)") && text.contains("1 out · 2 injured"), text);
        assertTrue(text.contains(trainer.m_5446_().getString()) && text.contains(" 10m"), text);
        // Heal all at 2 emeralds each: 3 emeralds pay for one, the second stays injured.
        press(button(0));
        assertEquals(1, (hurt.injured ? 1 : 0) + (hurt2.injured ? 1 : 0));
        assertEquals(1, count(Items.f_42616_));
        assertTrue(host.chat().stream().anyMatch(m -> m.endsWith("Healed 1 partners.")), host.chat().toString());
        // Recall all; the same screen refreshes in place.
        press(button(1));
        assertFalse(out.active);
        assertSame(screen, mc.f_91080_);
        assertTrue(drawn().contains("0 out · 1 injured"));
    }
}
