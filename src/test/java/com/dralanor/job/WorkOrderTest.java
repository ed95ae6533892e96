/*
 * Issues work orders through the client's Command Screen and checks what the partner does to the
 * world, its work inventory and the linked storage. Each test builds a small scene around mid with
 * set and chest and links the shared tablet with link. It then fills the screen with issue and
 * lets the order run, with work or with a fixed tick count. The chat lines asserted come from the
 * server: an order taken, finished or stalled, a refusal, or a request to place a station. That
 * request is answered through the owner's clickable buttons. Claims are imitated by a Forge
 * break-event listener registered only around one order.
 */
package com.dralanor.job;

import static com.dralanor.Fixtures.count;
import static com.google.common.collect.Iterables.getLast;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralanor.Fixtures;
import com.dralanor.config.DralanorConfig;
import com.dralanor.example.DralanorHost;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.registry.ModItems;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Orders issued on the Command Screen, each job kind worked out on the world. */
class WorkOrderTest {
    private final DralanorHost host = DralanorHost.start();
    private final Minecraft mc = Minecraft.m_91087_();
    /**
     * Every scene is laid out as offsets from this surface position.
     */
    private final BlockPos mid = new BlockPos(6, DralanorHost.SURFACE, 4);
    /**
     * One stack for the whole test, so links made by link carry into later issue calls, and issue
     * can tell by identity whether the tablet is already held.
     */
    private final ItemStack tablet = new ItemStack(ModItems.COMMAND_TABLET.get());

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * Summons a level-1 partner owned by the host player at the given block and ticks once before
     * returning it.
     */
    private PartnerContext pig(BlockPos at) {
        PartnerContext ctx = Fixtures.summoned(host, EntityType.f_20510_, host.player, 1, Vec3.m_82539_(at));
        host.tick(1);
        return ctx;
    }

    /**
     * The block placed must have a Container block entity; items fill slots 0, 1, 2 and on in
     * order, and with none the chest starts empty.
     */
    private Container chest(BlockPos pos, ItemStack... items) {
        host.level.m_46597_(pos, Blocks.f_50087_.m_49966_());
        Container c = (Container) host.level.m_7702_(pos);
        for (int i = 0; i < items.length; i++) c.m_6836_(i, items[i]);
        return c;
    }

    /** Links the tablet (held on both sides): sneak-use binds the work area, plain use a storage. */
    private void link(BlockPos work, BlockPos storage) {
        host.player.m_21008_(InteractionHand.MAIN_HAND, tablet);
        mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, tablet);
        // A null position is skipped. Sneaking is chosen by identity with work, and both sides are
        // unsneaked afterwards so later clicks are plain.
        for (BlockPos pos : new BlockPos[]{work, storage}) {
            if (pos == null) continue;
            host.player.m_20260_(pos == work);
            mc.f_91074_.m_20260_(pos == work);
            Fixtures.useOn(pos, Direction.UP);
        }
        host.player.m_20260_(false);
        mc.f_91074_.m_20260_(false);
    }

    /** Tablet on the partner opens the Command Screen: job button, target (null keeps the default), count, Issue. */
    private void issue(PartnerContext ctx, JobKind kind, String target, int count) {
        // When the tablet isn't already held, link(null, null) only puts it in both hands and
        // links nothing.
        if (host.player.m_21205_() != tablet) link(null, null);
        mc.f_91072_.m_105226_(mc.f_91074_, ctx.mob, InteractionHand.MAIN_HAND);
        List<?> widgets = mc.f_91080_.m_6702_();
        // Pressing the cycle button until it shows kind keeps the test free of where kind sits in
        // the cycle.
        CycleButton<?> job = (CycleButton<?>) widgets.get(5);
        while (job.m_168883_() != kind) job.m_5691_();
        // With a null target the field keeps its default, which the server reports, for example
        // #forge:ores for MINE.
        if (target != null) ((EditBox) widgets.get(6)).m_94144_(target);
        ((EditBox) widgets.get(7)).m_94144_(String.valueOf(count));
        ((Button) widgets.get(9)).m_5691_();
        // One tick lets the server receive the order before any chat or state is read.
        host.tick(1);
    }

    /** Ticks until the partner leaves ORDER (at most a game minute). */
    private void work(PartnerContext ctx) {
        // Sixty rounds of 20 ticks make 1200 ticks; the loop stops at the first check after the
        // mode has changed.
        for (int i = 0; i < 60 && ctx.mode() == CommandMode.ORDER; i++) host.tick(20);
    }

    private void set(BlockPos pos, Block block) {
        host.level.m_46597_(pos, block.m_49966_());
    }

    @Test
    void aMineOrderFromTheScreenBreaksOreIntoTheTabletStorageAndStands() {
        PartnerContext pig = pig(mid);
        BlockPos ore = mid.m_7918_(3, -1, 2);
        set(ore, Blocks.f_49996_);
        Container storage = chest(mid.m_7918_(-2, 0, 0));
        // Only a storage is linked; the partner finds the ore with no work area set.
        link(null, mid.m_7918_(-2, 0, 0));
        issue(pig, JobKind.MINE, null, 1);
        // With no target typed the order names #forge:ores, and progress starts at 0 of the count
        // of 1.
        assertEquals("[Dralanor] Pig took the order: Mine #forge:ores (0/1)", getLast(host.chat()));
        work(pig);
        assertTrue(host.level.m_8055_(ore).m_60795_());
        assertEquals(1, count(storage, Items.f_151050_));
        // The mined item was delivered, leaving the work inventory empty; a finished order is
        // cleared and the partner left in STAND.
        assertTrue(pig.record.workInventory.m_7983_());
        assertNull(pig.record.order);
        assertEquals(CommandMode.STAND, pig.mode());
        assertEquals("[Dralanor] Pig finished the order: Mine #forge:ores (1/1)", getLast(host.chat()));
    }

    @Test
    void collectPicksUpDropsThenMinesTheBlockForm() {
        PartnerContext pig = pig(mid);
        // A loose drop three blocks one way and a log block three the other: a count of 2 needs
        // the drop and then the mined block.
        ItemEntity drop = new ItemEntity(host.level, mid.m_123341_() + 3, mid.m_123342_(), mid.m_123343_() + 2, new ItemStack(Blocks.OAK_LOG));
        host.level.m_7967_(drop);
        set(mid.m_7918_(-3, 0, 0), Blocks.OAK_LOG);
        issue(pig, JobKind.COLLECT, null, 2);
        work(pig);
        assertTrue(drop.m_213877_());
        assertTrue(host.level.m_8055_(mid.m_7918_(-3, 0, 0)).m_60795_());
        // With no storage linked, both collected items stay in the work inventory.
        assertEquals(2, count(pig.record.workInventory, Blocks.OAK_LOG.m_5456_()));
    }

    @Test
    void chopFellsANaturalTreeButLeavesTimberStanding() {
        PartnerContext pig = pig(mid);
        BlockPos tree = mid.m_7918_(3, 0, 3), timber = mid.m_7918_(-4, 0, 0);
        // Three logs under a 3x3 layer of leaves at height 3 make the natural tree; the lone log
        // has no leaves.
        for (int y = 0; y < 3; y++) set(tree.m_6630_(y), Blocks.OAK_LOG);
        for (BlockPos p : BlockPos.m_121940_(tree.m_7918_(-1, 3, -1), tree.m_7918_(1, 3, 1))) set(p, Blocks.OAK_LEAVES);
        set(timber, Blocks.OAK_LOG);
        issue(pig, JobKind.CHOP, null, 4);
        // A fixed 400 ticks instead of work: only 3 of the 4 logs qualify, so the order never
        // leaves ORDER and work would run out its whole limit.
        host.tick(400);
        for (int y = 0; y < 3; y++) assertTrue(host.level.m_8055_(tree.m_6630_(y)).m_60795_());
        assertSame(Blocks.OAK_LOG, host.level.m_8055_(timber).m_60734_());
        // The order still exists, stalled at 3 of 4, and says so in chat.
        assertEquals(3, pig.record.order.progress);
        assertEquals("[Dralanor] Pig has nothing to do right now for: Chop #minecraft:logs (3/4)", getLast(host.chat()));
    }

    @Test
    void harvestPicksRipeCropsAndReplantsFromACarriedSeed() {
        PartnerContext pig = pig(mid);
        CropBlock wheat = (CropBlock) Blocks.WHEAT;
        BlockPos ripe = mid.m_7918_(2, 0, 2), young = mid.m_7918_(-2, 0, 2);
        for (BlockPos p : List.of(ripe, young)) set(p.m_7495_(), Blocks.f_50093_);
        // The same block goes under each crop; the ripe one is set to age 7 and the young one to
        // age 3.
        host.level.m_46597_(ripe, wheat.m_52289_(7));
        host.level.m_46597_(young, wheat.m_52289_(3));
        // One seed is carried in the work inventory for the replant.
        pig.record.workInventory.m_19173_(new ItemStack(Blocks.WHEAT.m_5456_()));
        issue(pig, JobKind.HARVEST, null, 1);
        work(pig);
        // Only the age-7 crop is taken, and it is back at age 0. The age-3 crop is untouched, and
        // the seed count ends at 1, as it began.
        assertEquals(wheat.m_52289_(0), host.level.m_8055_(ripe));
        assertEquals(wheat.m_52289_(3), host.level.m_8055_(young));
        assertEquals(1, count(pig.record.workInventory, Items.f_42405_));
        assertEquals(1, count(pig.record.workInventory, Blocks.WHEAT.m_5456_()));
    }

    @Test
    void gatherFuelMinesCoalOre() {
        PartnerContext pig = pig(mid);
        set(mid.m_7918_(2, -1, 0), Blocks.f_49997_);
        issue(pig, JobKind.GATHER_FUEL, null, 1);
        work(pig);
        assertTrue(host.level.m_8055_(mid.m_7918_(2, -1, 0)).m_60795_());
        assertEquals(1, count(pig.record.workInventory, Items.f_42413_));
    }

    @Test
    void gatherFuelOnATreeAloneCountsTheFelledLogs() {
        PartnerContext pig = pig(mid);
        BlockPos tree = mid.m_7918_(3, 0, 3);
        for (int y = 0; y < 3; y++) set(tree.m_6630_(y), Blocks.OAK_LOG);
        for (BlockPos p : BlockPos.m_121940_(tree.m_7918_(-1, 3, -1), tree.m_7918_(1, 3, 1))) set(p, Blocks.OAK_LEAVES);
        // With no ore near, the fuel order is filled by felling the three-log tree, and its target
        // shows as *.
        issue(pig, JobKind.GATHER_FUEL, null, 3);
        work(pig);
        assertEquals(3, count(pig.record.workInventory, Blocks.OAK_LOG.m_5456_()));
        assertEquals("[Dralanor] Pig finished the order: Gather Fuel * (3/3)", getLast(host.chat()));
    }

    @Test
    void transportMovesMatchingItemsFromTheWorkAreaContainerToStorage() {
        PartnerContext pig = pig(mid);
        // Slot 0 holds 5 of the target item and slot 1 holds 3 of another; only the matching 5
        // move.
        Container source = chest(mid.m_7918_(4, 0, 0), new ItemStack(Items.f_42413_, 5), new ItemStack(Items.f_42647_, 3));
        Container storage = chest(mid.m_7918_(-2, 0, 0));
        link(mid.m_7918_(4, 0, 0), mid.m_7918_(-2, 0, 0));
        issue(pig, JobKind.TRANSPORT, "minecraft:coal", 5);
        work(pig);
        assertEquals(5, count(storage, Items.f_42413_));
        assertEquals(0, count(source, Items.f_42413_));
        assertEquals(3, count(source, Items.f_42647_));

        // The storage broken while the partner carries coal to it: the order ends, the coal stays carried.
        source.m_6836_(0, new ItemStack(Items.f_42413_, 5));
        issue(pig, JobKind.TRANSPORT, "minecraft:coal", 5);
        // Waits up to 200 ticks for the partner to take something from the source, so the storage
        // is broken mid-delivery.
        for (int i = 0; i < 200 && pig.record.workInventory.m_7983_(); i++) host.tick(1);
        set(mid.m_7918_(-2, 0, 0), Blocks.f_50016_);
        work(pig);
        // Losing the storage ends the order without dropping the load: all 5 are still carried.
        assertNull(pig.record.order);
        assertEquals(5, count(pig.record.workInventory, Items.f_42413_));
    }

    @Test
    void smeltTendsAFurnaceWithInputsAndFuelFromStorage() {
        PartnerContext pig = pig(mid);
        set(mid.m_7918_(2, 0, 0), Blocks.f_50094_);
        // Two inputs and two of the fuel item; with a count of 2 both inputs end in storage as
        // outputs.
        Container storage = chest(mid.m_7918_(-2, 0, 0), new ItemStack(Items.f_151050_, 2), new ItemStack(Items.f_42413_, 2));
        link(null, mid.m_7918_(-2, 0, 0));
        issue(pig, JobKind.SMELT, "minecraft:raw_iron", 2);
        work(pig);
        assertEquals(2, count(storage, Items.f_42416_));
        assertEquals(0, count(storage, Items.f_151050_));
        assertEquals("[Dralanor] Pig finished the order: Smelt minecraft:raw_iron (2/2)", getLast(host.chat()));
    }

    @Test
    void cookPrefersTheSmoker() {
        PartnerContext pig = pig(mid);
        set(mid.m_7918_(2, 0, 0), Blocks.f_50094_);
        set(mid.m_7918_(0, 0, 3), Blocks.SMOKER);
        // Three food items and one fuel item. The furnace is 2 blocks from mid and the smoker 3,
        // yet the furnace stays empty, so the smoker is chosen though farther.
        Container storage = chest(mid.m_7918_(-2, 0, 0), new ItemStack(Items.BEEF, 3), new ItemStack(Items.f_42413_, 1));
        link(null, mid.m_7918_(-2, 0, 0));
        issue(pig, JobKind.COOK, null, 3);
        work(pig);
        assertEquals(3, count(storage, Items.COOKED_BEEF));
        assertTrue(((AbstractFurnaceBlockEntity) host.level.m_7702_(mid.m_7918_(2, 0, 0))).m_7983_());
    }

    @Test
    void craftMakesChestsAtATableFromStoredPlanks() {
        PartnerContext pig = pig(mid);
        set(mid.m_7918_(2, 0, 0), Blocks.f_50091_);
        // Sixteen of the input, two crafts, none left: each craft used 8.
        Container storage = chest(mid.m_7918_(-2, 0, 0), new ItemStack(Items.f_42647_, 16));
        link(null, mid.m_7918_(-2, 0, 0));
        issue(pig, JobKind.CRAFT, null, 2);
        work(pig);
        assertEquals(2, count(storage, Items.f_42009_));
        assertEquals(0, count(storage, Items.f_42647_));
    }

    /** A narrow wolf (0.6) works from the same cells as a wide pig (0.9). */
    @ParameterizedTest
    @ValueSource(strings = {"Pig", "Wolf"})
    void buildPlacesTheDefensiveWallWithMaterialsFromStorage(String species) {
        // The species name, lowercased, is looked up as an entity type key.
        PartnerContext partner = Fixtures.summoned(host, Registry.byKey(Registry.f_122903_).get(new ResourceLocation(species.toLowerCase())), host.player, 1, Vec3.m_82539_(mid));
        host.tick(1);
        BlockPos origin = mid.m_7918_(0, 0, -3);
        Container storage = chest(mid.m_7918_(-2, 0, 2), new ItemStack(Items.f_42594_, 18), new ItemStack(Items.f_42066_, 9));
        link(origin, mid.m_7918_(-2, 0, 2));
        // A count of 0: the 27 in the taken message comes from the structure, not from the count
        // field.
        issue(partner, JobKind.BUILD, null, 0);
        assertEquals("[Dralanor] " + species + " took the order: Build defensive_wall (0/27)", getLast(host.chat()));
        work(partner);
        // Rows 0 and 2 are checked across nine columns from x -4 to 4. The 18 plus 9 stored items
        // match the 27 the order counted, and storage ends empty.
        for (int x = -4; x <= 4; x++) {
            assertSame(Blocks.f_50652_, host.level.m_8055_(origin.m_7918_(x, 0, 0)).m_60734_());
            assertSame(Blocks.f_50274_, host.level.m_8055_(origin.m_7918_(x, 2, 0)).m_60734_());
        }
        assertTrue(storage.m_7983_());
    }

    @Test
    void breedFeedsTwoAdultCowsFromStorage() {
        PartnerContext pig = pig(mid);
        // The returned container isn't kept; only the feed reached through the storage link
        // matters.
        chest(mid.m_7918_(-2, 0, 0), new ItemStack(Items.f_42405_, 4));
        link(null, mid.m_7918_(-2, 0, 0));
        Animal[] cows = new Animal[2];
        for (int i = 0; i < 2; i++) {
            cows[i] = EntityType.f_20557_.m_20615_(host.level);
            // The two cows stand next to each other, 3 and 4 blocks out on x and 3 on z.
            cows[i].m_6034_(mid.m_123341_() + 3 + i, mid.m_123342_(), mid.m_123343_() + 3);
            host.level.m_7967_(cows[i]);
        }
        issue(pig, JobKind.BREED, "minecraft:cow", 1);
        work(pig);
        for (Animal cow : cows) assertTrue(cow.m_27593_() || cow.m_146764_() > 0);
        assertEquals("[Dralanor] Pig finished the order: Breed minecraft:cow (1/1)", getLast(host.chat()));
    }

    @Test
    void refusedOrdersAnswerWithTheirReasonAndChangeNothing() {
        PartnerContext pig = pig(mid);
        // An unknown block id is refused by name.
        issue(pig, JobKind.MINE, "minecraft:no_such_block", 1);
        assertEquals("[Dralanor] Not a valid target: minecraft:no_such_block", getLast(host.chat()));
        // CRAFT needs a storage, and none is linked in this test.
        issue(pig, JobKind.CRAFT, null, 1);
        assertEquals("[Dralanor] Pig needs a storage for Craft. Set one with the Command Tablet.", getLast(host.chat()));
        // Neither refusal changed the partner: it still follows and has no order.
        assertEquals(CommandMode.FOLLOW, pig.mode());
        assertNull(pig.record.order);
        // The server limit is dropped to 1 and restored in finally, so a failure inside can't
        // leave it at 1 for later tests.
        int max = DralanorConfig.SERVER.maxActiveOrdersPerPlayer.get();
        DralanorConfig.SERVER.maxActiveOrdersPerPlayer.set(1);
        try {
            // A second pig, 5 blocks out on z, takes an order first with count 0 and uses up the
            // one slot allowed.
            issue(pig(mid.m_7918_(0, 0, 5)), JobKind.MINE, null, 0);
            issue(pig, JobKind.MINE, null, 1);
        } finally {
            DralanorConfig.SERVER.maxActiveOrdersPerPlayer.set(max);
        }
        assertEquals("[Dralanor] You already have 1 active work orders.", getLast(host.chat()));
        assertNull(pig.record.order);
    }

    @Test
    void aNewOrderReplacesTheJobAPartnerIsWorking() {
        PartnerContext pig = pig(mid);
        BlockPos iron = mid.m_7918_(2, -1, 0), coal = mid.m_7918_(-2, -1, 0);
        set(iron, Blocks.f_49996_);
        set(coal, Blocks.f_49997_);
        // The iron order has count 0; five ticks in, the coal order goes to the same pig.
        issue(pig, JobKind.MINE, "minecraft:iron_ore", 0);
        host.tick(5);
        issue(pig, JobKind.MINE, "minecraft:coal_ore", 1);
        work(pig);
        assertTrue(host.level.m_8055_(coal).m_60795_());
        // The coal is gone and the iron still stands, so the second order replaced the first
        // instead of queuing behind it.
        assertSame(Blocks.f_49996_, host.level.m_8055_(iron).m_60734_());
    }

    /** A mine order worked for that many ticks while a claim refuses the owner's breaks at claimed. */
    private void mineUnderClaim(PartnerContext pig, BlockPos claimed, int ticks) {
        // Cancels a break at claimed only when the event's player has the host player's UUID, that
        // is, when the break is credited to the owner.
        Consumer<BlockEvent.BreakEvent> claim = e -> {
            if (e.getPos().equals(claimed) && e.getPlayer().m_20148_().equals(host.player.m_20148_())) e.setCanceled(true);
        };
        // Added only around this order and removed in finally, since the event bus outlives the
        // test.
        MinecraftForge.EVENT_BUS.addListener(claim);
        try {
            issue(pig, JobKind.MINE, null, 1);
            host.tick(ticks);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(claim);
        }
    }

    @Test
    void aClaimThatRefusesTheOwnersBreakKeepsTheOre() {
        PartnerContext pig = pig(mid);
        BlockPos claimed = mid.m_7918_(2, -1, 0);
        set(claimed, Blocks.f_49996_);
        mineUnderClaim(pig, claimed, 300);
        assertSame(Blocks.f_49996_, host.level.m_8055_(claimed).m_60734_());
        // After 300 ticks progress is still 0: the cancelled break counted nothing.
        assertEquals(0, pig.record.order.progress);
    }

    @Test
    void aClaimedRockInTheTunnelGivesUpTheOreBehindIt() {
        PartnerContext pig = pig(mid);
        pig.mob.m_21051_(Attributes.f_22279_).m_22100_(0); // cannot walk: it must tunnel to the ore
        BlockPos rock = mid.m_7918_(1, 0, 0);
        set(rock, Blocks.f_50069_);
        set(mid.m_7918_(4, 0, 0), Blocks.f_49996_);
        // The claimed rock at +1 lies between the pig and the ore at +4. After 600 ticks the rock
        // still stands and the order reports nothing to do at 0 of 1.
        mineUnderClaim(pig, rock, 600);
        assertSame(Blocks.f_50069_, host.level.m_8055_(rock).m_60734_());
        assertEquals("[Dralanor] Pig has nothing to do right now for: Mine #forge:ores (0/1)", getLast(host.chat()));
    }

    /** A table to place waits for /dralanor permit; deny refuses, an unanswered request expires, allow places it. */
    @Test
    void placingATableWaitsForTheOwnersPermitCommand() {
        PartnerContext pig = pig(mid);
        // Twelve of the input and no station placed, so the partner must ask to place one.
        Container storage = chest(mid.m_7918_(-2, 0, 0), new ItemStack(Items.f_42647_, 12));
        link(null, mid.m_7918_(-2, 0, 0));
        issue(pig, JobKind.CRAFT, null, 1);
        host.tick(5);
        assertTrue(getLast(host.chat()).startsWith("[Dralanor] Pig wants to place a crafting table near "), getLast(host.chat()));
        assertTrue(getLast(host.chat()).endsWith(" Allow it? [Allow] [Deny]"));
        // Buttons come in message order, Allow then Deny, so index 1 is this request's Deny.
        host.command(Fixtures.buttons(host.player.messages).get(1));
        host.tick(60);
        assertEquals("[Dralanor] Pig has no station to work at and may not place one.", getLast(host.chat()));

        issue(pig, JobKind.CRAFT, null, 1);
        // 6200 ticks outlast a request: this one goes unanswered, expires and is asked again.
        host.tick(6200);
        List<String> asked = Fixtures.buttons(host.player.messages);
        assertEquals(6, asked.size(), "the unanswered request expired and was asked again");
        // Index 2 is the expired request's Allow, which changes nothing; index 4 is the live
        // request's Allow.
        host.command(asked.get(2));
        assertEquals(WorkOrder.Permission.PENDING, pig.record.order.stationPermission, "an expired id answers nothing");
        host.command(asked.get(4));
        work(pig);
        // One output is made and all 12 of the input are used up.
        assertEquals(1, count(storage, Items.f_42009_));
        assertEquals(0, count(storage, Items.f_42647_));
        assertTrue(host.chat().stream().anyMatch(line -> line.startsWith("[Dralanor] Pig placed a Crafting Table at ")));
    }
}
