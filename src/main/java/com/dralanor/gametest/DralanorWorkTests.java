/*
 * Runs game tests for the partner work system: a mob is captured and summoned as a partner, given
 * a work order, and the test passes once the order clears and the world or a container shows the
 * expected result. The static helpers spawn these partners, attach orders, fill and count chests,
 * and release the partner afterwards. Most job tests poll a lambda every tick until it stops
 * throwing or the tick timeout fails the test, so cleanup inside that lambda runs only on the
 * passing tick. The other tests check block entities, structure placement, battles and registry
 * contents directly.
 */
package com.dralanor.gametest;

import com.dralanor.battle.Battle;
import com.dralanor.battle.Reputation;
import com.dralanor.block.AnalyzerReport;
import com.dralanor.block.AssignmentBoardBlockEntity;
import com.dralanor.block.CaptureWorkbenchMenu;
import com.dralanor.block.MobStorageCrateBlockEntity;
import com.dralanor.capture.CaptureMath;
import com.dralanor.capture.CatcherTier;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.entity.trainer.TrainerFaction;
import com.dralanor.job.JobKind;
import com.dralanor.job.Orders;
import com.dralanor.job.WorkOrder;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModEntities;
import com.dralanor.registry.ModItems;
import com.dralanor.registry.ModVillagers;
import com.dralanor.registry.ModWorldgen;
import com.dralanor.world.BlueprintPiece;
import com.dralanor.world.DoctorService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.data.BuiltinRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.items.IItemHandler;

/** Partner-work gametests: orders, jobs, blueprints, block entities and structures. */
@GameTestHolder("dralanor")
@PrefixGameTestTemplate(false)
public class DralanorWorkTests {

    /**
     * Relative spot that most tests use as the worker's spawn point, the order's work centre, the
     * wall's middle and the centre of the cow search box.
     */
    private static final BlockPos MID = new BlockPos(3, 2, 3);

    /**
     * Throwing GameTestAssertException fails a direct test at once; inside a polled lambda it only
     * makes the framework try again on the next tick.
     */
    static void check(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    /**
     * Uses the same entity type that battlePigTacklesPig uses for both sides.
     */
    static PartnerContext worker(GameTestHelper helper, Player owner, BlockPos at) {
        return partner(helper, owner, EntityType.f_20510_, at);
    }

    /**
     * Captures a freshly spawned wild mob into a record, summons it at the centre of the absolute
     * block, then looks up the live context by the record's id. A null context fails the test
     * here, so callers can use the returned context without checking it.
     */
    static PartnerContext partner(GameTestHelper helper, Player owner, EntityType<? extends Mob> type, BlockPos at) {
        Mob wild = helper.m_177176_(type, at);
        PartnerRecord record = PartnerManager.capture(wild, owner, CatcherTier.IRON);
        PartnerManager.summon(record, helper.m_177100_(),
                Vec3.m_82539_(helper.m_177449_(at)), 0, false);
        PartnerContext ctx = PartnerManager.live(record.id);
        check(ctx != null, "worker should be summoned");
        return ctx;
    }

    /**
     * Places a container block and fills slots 0, 1, … in argument order. With no items it returns
     * an empty container.
     */
    private static Container chest(GameTestHelper helper, BlockPos rel, ItemStack... items) {
        helper.m_177245_(rel, Blocks.f_50087_);
        Container c = (Container) helper.m_177100_().m_7702_(helper.m_177449_(rel));
        for (int i = 0; i < items.length; i++) {
            c.m_6836_(i, items[i]);
        }
        return c;
    }

    /**
     * Adds the stack sizes of every matching slot, so two slots holding 1 and 3 give 4.
     */
    private static int count(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.m_6643_(); i++) {
            if (c.m_8020_(i).m_150930_(item)) {
                n += c.m_8020_(i).m_41613_();
            }
        }
        return n;
    }

    /**
     * Builds the order around MID, passing the storage position as both position arguments. A
     * rejected order fails the test with the error text, or "?" when no error is given. The tests
     * then treat record.order turning back to null as the sign that the job finished.
     */
    private static void order(GameTestHelper helper, PartnerContext ctx, JobKind kind,
                              String target, int count, BlockPos storage) {
        var r = Orders.create(ctx, kind, target, count, 6,
                helper.m_177449_(MID), helper.m_177449_(storage), helper.m_177449_(storage));
        check(r.order() != null, "order rejected: "
                + (r.error() != null ? r.error().getString() : "?"));
        ctx.record.order = r.order();
        PartnerManager.setMode(ctx, CommandMode.ORDER, null);
    }

    /**
     * Shifting right by 4 turns block coordinates into chunk coordinates; radius 1 toggles forcing
     * on a 3x3 block of 9 chunks around the centre.
     */
    static void forceChunks(ServerLevel level, BlockPos center, int radius, boolean add) {
        int cx = center.m_123341_() >> 4;
        int cz = center.m_123343_() >> 4;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                level.m_8602_(cx + x, cz + z, add);
            }
        }
    }

    /** Logs who removes the watched entities, until the returned listener is unregistered. */
    static Consumer<EntityLeaveLevelEvent> watchRemovals(Predicate<Entity> watched,
                              List<String> log) {
        // Ignores client-side levels and any entity the predicate rejects. The caller must keep
        // the returned listener to unregister it.
        Consumer<EntityLeaveLevelEvent> listener =
                (EntityLeaveLevelEvent e) -> {
            if (e.getLevel().m_5776_() || !watched.test(e.getEntity())) {
                return;
            }
            StringBuilder trace = new StringBuilder();
            int n = 0;
            for (StackTraceElement f : new Throwable().getStackTrace()) {
                String c = f.getClassName();
                // The counter is only incremented after the class filters pass, because && stops
                // early, so the trace holds at most the first 8 matching mod or game frames.
                if ((c.startsWith("com.dralanor") || c.startsWith("net.minecraft"))
                        && !c.contains("EventBus") && n++ < 8) {
                    trace.append(" < ").append(c.substring(c.lastIndexOf('.') + 1))
                            .append('.').append(f.getMethodName()).append(':')
                            .append(f.getLineNumber());
                }
            }
            // Each entry holds the entity's type, its removal state and the trimmed caller chain,
            // which shows what removed it.
            log.add(e.getEntity().m_6095_().m_147048_()
                    + " " + e.getEntity().m_146911_() + trace);
        };
        MinecraftForge.EVENT_BUS.addListener(listener);
        return listener;
    }

    /**
     * Runs the place structure command as a server command and returns its integer result.
     */
    static int placeStructure(ServerLevel level, String id, BlockPos at,
                              List<String> errors) {
        // Success messages are refused and failure messages accepted, so the errors list collects
        // only the command's failure output.
        CommandSource capture = new CommandSource() {
            public void m_213846_(Component message) {
                errors.add(message.getString());
            }

            public boolean m_6999_() {
                return false;
            }

            public boolean m_7028_() {
                return true;
            }

            public boolean m_6102_() {
                return false;
            }
        };
        // The source copies the server's default, with output routed to the capture, the given
        // level, the centre of the target block and permission level 4 so the command may run.
        var source = level.m_7654_().m_129893_()
                .m_165484_(capture)
                .m_81327_(level)
                .m_81348_(Vec3.m_82512_(at))
                .m_81325_(4);
        return level.m_7654_().m_129892_().m_230957_(source,
                "place structure " + id + " " + at.m_123341_() + " " + at.m_123342_() + " " + at.m_123343_());
    }

    /**
     * Scans a column box of side 2*radius+1 (97x97 for radius 48) from the level's bottom up to 48
     * blocks above the surface at the origin column. The top is capped one below the level's
     * height limit, and the scan returns on the first matching block.
     */
    static boolean containsBlock(ServerLevel level,
                                 BlockPos origin, int radius, Block block) {
        int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE,
                origin.m_123341_(), origin.m_123343_()) + 48;
        for (BlockPos p : BlockPos.m_121940_(
                new BlockPos(origin.m_123341_() - radius, level.m_141937_(), origin.m_123343_() - radius),
                new BlockPos(origin.m_123341_() + radius,
                        Math.min(top, level.m_151558_() - 1), origin.m_123343_() + radius))) {
            if (level.m_8055_(p).m_60713_(block)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recalls only a partner that is still valid, but always releases the record so the capture
     * does not outlive the test.
     */
    static void cleanup(GameTestHelper helper, PartnerContext ctx) {
        if (ctx.valid()) {
            PartnerManager.recall(ctx);
        }
        PartnerManager.release(helper.m_177100_().m_7654_(), ctx.record);
    }

    // ---- jobs --------------------------------------------------------------

    @GameTest(m_177046_ = "empty", m_177042_ = 1400)
    public static void smeltJobUsesFurnace(GameTestHelper helper) {
        // Storage starts with two stacks of two. A furnace two blocks away is the only station,
        // and the order asks for two smelted results.
        Player owner = helper.m_177368_();
        Container storage = chest(helper, new BlockPos(1, 2, 1),
                new ItemStack(Items.f_151050_, 2), new ItemStack(Items.f_42413_, 2));
        helper.m_177245_(new BlockPos(5, 2, 1), Blocks.f_50094_);

        PartnerContext ctx = worker(helper, owner, MID);
        order(helper, ctx, JobKind.SMELT, "minecraft:raw_iron", 2, new BlockPos(1, 2, 1));

        helper.m_177361_(() -> {
            check(ctx.record.order == null, "order should finish");
            // Requires exactly two, so a job that smelts too many or too few fails.
            check(count(storage, Items.f_42416_) == 2,
                    "two iron ingots should be in storage, found " + count(storage, Items.f_42416_));
            cleanup(helper, ctx);
        });
    }

    @GameTest(m_177046_ = "empty", m_177042_ = 900)
    public static void craftJobBuildsTableAndCrafts(GameTestHelper helper) {
        // Storage holds 16 of one material and the order asks for one crafted chest, so the worker
        // needs a crafting station it does not have yet.
        Player owner = helper.m_177368_();
        Container storage = chest(helper, new BlockPos(1, 2, 1), new ItemStack(Items.f_42647_, 16));

        PartnerContext ctx = worker(helper, owner, MID);
        order(helper, ctx, JobKind.CRAFT, "minecraft:chest", 1, new BlockPos(1, 2, 1));
        // The crafting-table decision is an interactive prompt; answer it as a player would.
        helper.m_177127_(3 * 20L, () -> {
            // Runs once, 60 ticks (3 seconds) in; if the order already finished, nothing is
            // changed.
            if (ctx.record.order != null) {
                ctx.record.order.stationPermission = WorkOrder.Permission.ALLOWED;
            }
        });

        helper.m_177361_(() -> {
            check(ctx.record.order == null, "craft order should finish");
            check(count(storage, Items.f_42009_) == 1, "a chest should have been crafted into storage");
            cleanup(helper, ctx);
        });
    }

    @GameTest(m_177046_ = "empty", m_177042_ = 2400)
    public static void buildJobPlacesBlueprint(GameTestHelper helper) {
        // Storage is stocked with two material stacks (18 and 9) for the blueprint.
        Player owner = helper.m_177368_();
        chest(helper, new BlockPos(1, 2, 1),
                new ItemStack(Items.f_42594_, 18), new ItemStack(Items.f_42066_, 9));

        // The worker starts two blocks off the wall's row (z = 3), outside the footprint it has to
        // fill.
        PartnerContext ctx = worker(helper, owner, new BlockPos(3, 2, 5));
        // Count 0 is passed because Orders derives the count from the blueprint.
        order(helper, ctx, JobKind.BUILD, "defensive_wall", 0, new BlockPos(1, 2, 1));
        // The 9x3x1 wall is 27 blocks; Orders counts one step per block.
        check(ctx.record.order.count == 27, "build order should count blueprint steps");

        helper.m_177361_(() -> {
            check(ctx.record.order == null, "build should finish: " + ctx.executor().debugState());
            int placed = 0;
            // Checks the 9 columns dx -4..4 and the 3 layers y 0..2 on MID's row: 9 x 3 = 27
            // positions, each holding one of two accepted blocks.
            for (int dx = -4; dx <= 4; dx++) {
                for (int y = 0; y < 3; y++) {
                    Block b = helper.m_177100_().m_8055_(helper.m_177449_(MID).m_7918_(dx, y, 0)).m_60734_();
                    if (b == Blocks.f_50652_ || b == Blocks.f_50274_) {
                        placed++;
                    }
                }
            }
            check(placed == 27, "all 27 wall blocks should be placed, found " + placed);
            cleanup(helper, ctx);
        });
    }

    @GameTest(m_177046_ = "empty", m_177042_ = 600)
    public static void breedJobFeedsPair(GameTestHelper helper) {
        // Storage holds four feed items for the two cows placed side by side.
        Player owner = helper.m_177368_();
        chest(helper, new BlockPos(1, 2, 1), new ItemStack(Items.f_42405_, 4));

        var cowA = helper.m_177176_(EntityType.f_20557_, new BlockPos(5, 2, 5));
        var cowB = helper.m_177176_(EntityType.f_20557_, new BlockPos(5, 2, 4));

        // Written from the event listener and read into the failure message, so a thread-safe list
        // is used.
        List<String> removals = new CopyOnWriteArrayList<>();
        var watcher = watchRemovals(e -> e == cowA || e == cowB, removals);

        PartnerContext ctx = worker(helper, owner, MID);
        order(helper, ctx, JobKind.BREED, "minecraft:cow", 1, new BlockPos(1, 2, 1));

        helper.m_177361_(() -> {
            check(ctx.record.order == null, "breed order should finish: " + ctx.executor().debugState());
            // Searches a box inflated by 32 blocks around MID, which still finds the cows if they
            // wander during the job.
            var cows = helper.m_177100_().m_45976_(Cow.class,
                    new AABB(helper.m_177449_(MID)).m_82400_(32));
            // Accept cows in love, bred or an existing calf.
            StringBuilder state = new StringBuilder(" " + cows.size() + " cows");
            for (var c : cows) {
                state.append(" [love=").append(c.m_27593_()).append(" age=").append(c.m_146764_())
                        .append(" at=").append(helper.m_177452_(c.m_20183_()).m_123344_()).append("]");
            }
            // Any one cow is enough: one still in love, a baby, or an adult with positive age (the
            // cooldown left after breeding).
            check(cows.stream().anyMatch(c -> c.m_27593_() || c.m_6162_() || c.m_146764_() > 0),
                    "the cows should be in love, bred or have a calf:" + state + " removals=" + removals);
            MinecraftForge.EVENT_BUS.unregister(watcher);
            cleanup(helper, ctx);
        });
    }

    @GameTest(m_177046_ = "empty", m_177042_ = 400)
    public static void gatherFuelMinesCoal(GameTestHelper helper) {
        // The empty chest is the drop-off, and a single ore block at (5,2,3) is the only fuel
        // source. The "*" target lets the job choose the fuel.
        Player owner = helper.m_177368_();
        chest(helper, new BlockPos(1, 2, 1));
        helper.m_177245_(new BlockPos(5, 2, 3), Blocks.f_49997_);

        PartnerContext ctx = worker(helper, owner, MID);
        order(helper, ctx, JobKind.GATHER_FUEL, "*", 1, new BlockPos(1, 2, 1));

        helper.m_177361_(() -> {
            // The block assertion comes first, so the lambda keeps retrying until the ore has been
            // mined away, and only then checks the order.
            helper.m_177208_(Blocks.f_50016_, new BlockPos(5, 2, 3));
            check(ctx.record.order == null, "fuel order should finish");
            cleanup(helper, ctx);
        });
    }

    @GameTest(m_177046_ = "empty", m_177042_ = 600)
    public static void assignmentBoardDispatchesIdleWorker(GameTestHelper helper) {
        // The board sits at (1,2,1) with an empty chest right next to it at (1,2,2) and one ore
        // block a few blocks east.
        Player owner = helper.m_177368_();
        helper.m_177245_(new BlockPos(1, 2, 1), ModBlocks.ASSIGNMENT_BOARD.get());
        Container storage = chest(helper, new BlockPos(1, 2, 2));
        helper.m_177245_(new BlockPos(5, 2, 3), Blocks.f_49996_);

        AssignmentBoardBlockEntity board = (AssignmentBoardBlockEntity)
                helper.m_177100_().m_7702_(helper.m_177449_(new BlockPos(1, 2, 1)));
        // The owner is set before posting, and the posting must be accepted for the test to
        // continue.
        board.setOwner(owner);
        check(board.post(JobKind.MINE, "minecraft:iron_ore", 1, 6),
                "posting should be accepted");

        PartnerContext ctx = worker(helper, owner, MID);
        // The worker gets no direct order and is left standing, so the only way the job can finish
        // is through the board's posting.
        PartnerManager.setMode(ctx, CommandMode.STAND, null);

        helper.m_177361_(() -> {
            // Passes only when the posting is gone and at least one raw iron has reached the chest
            // next to the board.
            check(board.postings().isEmpty(), "the finished posting should be cleared");
            check(count(storage, Items.f_151050_) >= 1,
                    "the worker should store the raw iron next to the board");
            cleanup(helper, ctx);
        });
    }

    // ---- block entities and structures -------------------------------------

    @GameTest(m_177046_ = "empty")
    public static void workbenchUpgradeKeepsPartner(GameTestHelper helper) {
        // Runs without polling: every slot change is checked at once, and the test succeeds at the
        // end.
        Player owner = helper.m_177368_();
        var pig = helper.m_177176_(EntityType.f_20510_, MID);
        // The captured partner is bound to an iron catcher, the item the workbench will upgrade.
        PartnerRecord record = PartnerManager.capture(pig, owner, CatcherTier.IRON);

        ItemStack catcher = new ItemStack(ModItems.catcher(CatcherTier.IRON));
        CatcherData.bind(catcher, record);

        // A menu with no level access is enough here, because the result is read straight after
        // the input slots are filled.
        CaptureWorkbenchMenu menu = new CaptureWorkbenchMenu(
                1, owner.m_150109_(), ContainerLevelAccess.f_39287_);
        menu.f_38839_.get(CaptureWorkbenchMenu.CATCHER).m_5852_(catcher);
        menu.f_38839_.get(CaptureWorkbenchMenu.MATERIAL).m_5852_(new ItemStack(Items.f_42534_, 4));
        menu.f_38839_.get(CaptureWorkbenchMenu.CORE).m_5852_(new ItemStack(ModItems.CAPTURE_CORE.get()));

        ItemStack result = menu.f_38839_.get(CaptureWorkbenchMenu.RESULT).m_7993_();
        // An iron catcher, four material items and a capture core must produce a lapis catcher
        // that carries the same partner id.
        check(result.m_150930_(ModItems.catcher(CatcherTier.LAPIS)),
                "result should be a Lapis catcher, got " + result);
        check(record.id.equals(CatcherData.partnerId(result)), "the partner must move with the upgrade");

        // Taking the result is what uses up the inputs, so the material slot is checked only after
        // this call.
        menu.f_38839_.get(CaptureWorkbenchMenu.RESULT).m_142406_(owner, result);
        check(menu.f_38839_.get(CaptureWorkbenchMenu.MATERIAL).m_7993_().m_41619_(), "materials should be consumed");

        // Repair with fragments.
        ItemStack damaged = new ItemStack(ModItems.catcher(CatcherTier.DIAMOND));
        // Damage 6 with two fragments should leave damage 2: 6 - 2 x 2 = 2, so each fragment
        // repairs 2 points.
        damaged.m_41721_(6);
        menu.f_38839_.get(CaptureWorkbenchMenu.CATCHER).m_5852_(damaged);
        menu.f_38839_.get(CaptureWorkbenchMenu.MATERIAL).m_5852_(new ItemStack(ModItems.CATCHER_FRAGMENT.get(), 2));
        check(menu.f_38839_.get(CaptureWorkbenchMenu.RESULT).m_7993_().m_41773_() == 2, "two fragments repair 4 durability");

        // The partner was captured but never summoned, so releasing the record is the only cleanup
        // needed.
        PartnerManager.release(helper.m_177100_().m_7654_(), record);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void researchAnalyzerAndCrate(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Player owner = helper.m_177368_();

        // The same zombie is scored twice with the basic tier, before and after research level 3
        // is set for its type.
        var zombie = helper.m_177176_(EntityType.f_20501_, MID);
        double before = CaptureMath.evaluate(zombie, CatcherTier.BASIC, owner).chance();
        Reputation.setResearch(owner,
                EntityType.m_20613_(EntityType.f_20501_), 3);
        double after = CaptureMath.evaluate(zombie, CatcherTier.BASIC, owner).chance();
        // The chance must rise by more than 25%; for example 0.20 before needs more than 0.25
        // after.
        check(after > before * 1.25, "research should raise capture chance (" + before + " -> " + after + ")");

        PartnerRecord record = PartnerManager.capture(zombie, owner, CatcherTier.GOLD);
        ItemStack catcher = new ItemStack(ModItems.catcher(CatcherTier.GOLD));
        CatcherData.bind(catcher, record);
        // The report is built from the bound catcher and must have at least 6 lines, one of which
        // mentions attack stats or the analyzer.
        List<Component> lines = AnalyzerReport.lines(level, catcher);
        check(lines.size() >= 6, "analyzer report should have stat lines, got " + lines.size());
        check(lines.stream().anyMatch(c -> c.getString().contains("Attack") || c.getString().contains("analyzer")),
                "report should include combat stats");

        // Storage crate: only catchers, exposes the comparator signal.
        helper.m_177245_(new BlockPos(1, 2, 1), ModBlocks.MOB_STORAGE_CRATE.get());
        MobStorageCrateBlockEntity crate = (MobStorageCrateBlockEntity)
                level.m_7702_(helper.m_177449_(new BlockPos(1, 2, 1)));
        // An item handler the crate does not expose fails the test with IllegalStateException.
        IItemHandler handler = crate.getCapability(ForgeCapabilities.ITEM_HANDLER).orElseThrow(IllegalStateException::new);
        // insertItem returns what it could not insert: an empty stack means the catcher was fully
        // taken, and a non-empty one means the other item was refused.
        check(handler.insertItem(0, catcher, false).m_41619_(), "crate should accept catchers");
        check(!handler.insertItem(1, new ItemStack(Items.f_42329_), false).m_41619_(),
                "crate should refuse other items");
        check(crate.comparatorSignal() > 0, "comparator should see the stored partner");

        PartnerManager.release(level.m_7654_(), record);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void merchantTrainerTrades(GameTestHelper helper) {
        // The entity is created directly rather than spawned through the helper, so it must be
        // discarded by hand at the end.
        ServerLevel level = helper.m_177100_();
        TrainerEntity trainer = ModEntities.TRAINER.get().m_20615_(level);
        // The faction is preset before the spawn-finalising call, and the first check confirms
        // that call kept it.
        trainer.presetFaction(TrainerFaction.MERCHANT);
        trainer.m_20219_(Vec3.m_82539_(helper.m_177449_(MID)));
        trainer.m_6518_(level, level.m_6436_(trainer.m_20183_()),
                MobSpawnType.EVENT, null, null);
        level.m_7967_(trainer);

        check(trainer.faction() == TrainerFaction.MERCHANT, "preset faction should stick");
        // At least 6 trade offers are needed for the merchant to count as running a shop.
        check(trainer.m_6616_().size() >= 6, "merchants should run a shop");
        trainer.m_146870_();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty", m_177042_ = 800)
    public static void blueprintStructuresGenerate(GameTestHelper helper) {
        // Each expected structure id is mapped to one block that shows it was placed. Insertion
        // order is kept so that each id gets a stable grid slot.
        ServerLevel overworld = helper.m_177100_();
        Map<String, Block> signatures = new LinkedHashMap<>();
        signatures.put("trainer_camp", Blocks.f_50683_);
        signatures.put("trainer_village", Blocks.f_50098_);
        signatures.put("champion_arena", ModBlocks.BATTLE_ARENA.get());
        signatures.put("abandoned_laboratory", ModBlocks.RESEARCH_TABLE.get());
        signatures.put("wild_capture_site", Blocks.f_50335_);
        signatures.put("mob_sanctuary", ModBlocks.MOB_HEALER.get());
        signatures.put("mob_research_facility", ModBlocks.MOB_ANALYZER.get());
        signatures.put("ancient_catcher_temple", Blocks.f_50074_);
        signatures.put("nether_training_fortress", Blocks.f_50198_);
        signatures.put("end_champion_citadel", Blocks.f_50492_);
        signatures.put("grunt_hideout", Blocks.f_50505_);

        // Place each structure far from the test area and wait for its signature block.
        ServerLevel nether =
                overworld.m_7654_().m_129880_(Level.f_46429_);

        List<StructureSite> sites = new ArrayList<>();
        {
            int i = 0;
            for (String id : signatures.keySet()) {
                // Only ids with the nether_ prefix go to the nether; all the others are placed in
                // the overworld.
                ServerLevel level = id.startsWith("nether_") ? nether : overworld;
                // Each site in its own neighbourhood so their checks do not see each other.
                BlockPos start = helper.m_177449_(MID).m_7918_(400 + (i % 5) * 320, 0, 400 + (i / 5) * 320);
                i++;

                sites.add(new StructureSite(id, level, start));
            }
        }

        Set<String> found = new HashSet<>();
        // A one-element array lets the polled lambda keep a counter across ticks; it goes up once
        // per retry.
        int[] ticks = {0};
        // The counter is recorded before any placement, and the final check requires it to be
        // unchanged.
        int climbsBefore = BlueprintPiece.CLIMBS.get();
        helper.m_177361_(() -> {
            ticks[0]++;
            boolean all = true;
            for (StructureSite site : sites) {
                // Non-short-circuit &= means every site is ticked on each pass, even after one
                // site has returned false.
                all &= site.tick(ticks[0]);
            }
            check(all, "structures not placed: " + sites);

            // Scan periodically instead of every tick.
            if (ticks[0] % 20 == 0) {
                for (StructureSite site : sites) {
                    if (!found.contains(site.id)
                            && containsBlock(site.level, site.origin, 48, signatures.get(site.id))) {
                        found.add(site.id);
                    }
                }
            }
            Set<String> missing = new HashSet<>(signatures.keySet());
            missing.removeAll(found);
            check(missing.isEmpty(), "signature blocks missing for " + missing + " in " + sites);

            List<String> problems = new ArrayList<>();
            for (StructureSite site : sites) {
                if (site.problems() != null) {
                    problems.add(site.problems());
                }
            }
            check(problems.isEmpty(), "structure integrity: " + problems);
            check(BlueprintPiece.CLIMBS.get() == climbsBefore,
                    "a structure mob spawned inside the build and had to climb out");
            // Sites are released only on the passing run, because every earlier check throws
            // first.
            sites.forEach(StructureSite::release);
        });
    }

    // ---- battle ------------------------------------------------------------

    @GameTest(m_177046_ = "empty", m_177042_ = 400)
    public static void battleCatAttacksPig(GameTestHelper helper) {
        battleTest(helper, EntityType.f_20510_, EntityType.f_20553_);
    }

    @GameTest(m_177046_ = "empty", m_177042_ = 400)
    public static void battlePigTacklesPig(GameTestHelper helper) {
        battleTest(helper, EntityType.f_20510_, EntityType.f_20510_);
    }

    private static void battleTest(GameTestHelper helper, EntityType<? extends Mob> mine,
                                   EntityType<? extends Mob> theirs) {
        ServerLevel level = helper.m_177100_();
        // Both partners are summoned four blocks apart on the same row, and the test requires both
        // to be able to fight before the spar starts.
        PartnerContext a = partner(helper, helper.m_177368_(), mine, new BlockPos(1, 2, 3));
        PartnerContext b = partner(helper, helper.m_177368_(), theirs, new BlockPos(5, 2, 3));
        check(a.canFight && b.canFight,
                "both partners should be able to fight (" + a.canFight + ", " + b.canFight + ")");

        var trainer = ModEntities.TRAINER.get().m_20615_(level);
        // The trainer is created only to be passed to the sparring battle.
        Battle.sparring(level, trainer, a, b);

        helper.m_177361_(() -> {
            boolean hurtA = a.mob.m_21223_() < a.mob.m_21233_();
            // The opponent also counts as hit if it has died, since a dead mob can already be back
            // at full health.
            boolean hurtB = b.mob.m_21223_() < b.mob.m_21233_() || !b.mob.m_6084_();
            check(hurtA && hurtB, "fighters should trade blows: "
                    + describe(a) + " vs " + describe(b));
            // The battle link is cleared before recall and release.
            a.setBattle(null);
            b.setBattle(null);
            cleanup(helper, a);
            cleanup(helper, b);
        });
    }

    /**
     * Builds a one-line debug string for the failure message: type, current and max health, the
     * current target or "-", and the class names of the mob's goals.
     */
    static String describe(PartnerContext ctx) {
        StringBuilder goals = new StringBuilder();
        ctx.mob.f_21345_.m_25386_()
                .forEach(g -> goals.append(g.m_26015_().getClass().getSimpleName()).append(' '));
        LivingEntity target = ctx.mob.m_5448_();
        return ctx.mob.m_6095_().m_147048_()
                + "[hp=" + ctx.mob.m_21223_() + "/" + ctx.mob.m_21233_()
                + " target=" + (target == null ? "-" : target.m_6095_().m_147048_())
                + " goals=" + goals.toString().trim() + "]";
    }

    // ---- registry -----------------------------------------------------------

    @GameTest(m_177046_ = "empty")
    public static void structuresAreBuiltIn(GameTestHelper helper) {
        // Reads the level's live structure registry and checks only ids in the dralanor namespace.
        Registry<Structure> structures =
                helper.m_177100_().m_5962_().m_175515_(Registry.f_235725_);
        StringBuilder missing = new StringBuilder();
        for (ResourceLocation key : structures.m_6566_()) {
            if (!key.m_135827_().equals("dralanor")) {
                continue;
            }

            // The same key is looked up in both the built-in structure and structure-set
            // registries, so every structure must have a set with the same id.
            if (!BuiltinRegistries.f_235988_.m_7804_(key)) {
                missing.append(key).append(" (structure) ");
            }

            if (!BuiltinRegistries.f_211084_.m_7804_(key)) {
                missing.append(key).append(" (set) ");
            }
        }
        // The expected structure count is fixed at 12; adding or removing one changes this number.
        check(ModWorldgen.STRUCTURE_IDS.size() == 12, "12 structures are expected");
        check(missing.length() == 0, "not registered as built-in: " + missing);

        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void doctorIsRecognised(GameTestHelper helper) {
        // The villager's profession is replaced with the mod's doctor profession, and
        // DoctorService must then recognise it.
        Villager villager = helper.m_177176_(EntityType.f_20492_, MID);
        villager.m_34375_(villager.m_7141_()
                .m_35565_(ModVillagers.MOB_DOCTOR.get()));
        check(DoctorService.isDoctor(villager), "mob doctor profession should be detected");
        helper.m_177412_();
    }
}
