/*
 * Drives a partner mob through crafting-table and furnace orders as a three-step cycle. WORK uses
 * the station, FETCH walks to the order's storage for inputs, fuel or ingredients, and DEPOSIT
 * hands results back through the executor. Each tick first confirms or finds a station. Without
 * one it goes through PermissionRequests and may place a table or furnace, paid for from carried
 * or stored items. Crafting keeps its chosen recipe in a field across ticks, while smelting
 * rebuilds its item filters from the furnace type on every call. Progress and XP are written to
 * the order and the partner registry as results come out.
 */
package com.dralanor.job;

import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.Tags;
import net.minecraftforge.items.IItemHandler;

/**
 * Furnace and crafting-table work for the order executor.
 */
final class StationRoutine extends JobRoutine {

    /**
     * WORK is the default; FETCH and DEPOSIT each switch back to WORK once the executor reports
     * the trip done.
     */
    private enum Step { WORK, FETCH, DEPOSIT }
    private Step step = Step.WORK;

    /** The recipe currently being worked on, chosen at first opportunity. */
    @Nullable
    private CraftingRecipe recipe;

    StationRoutine(OrderExecutor exec) {
        super(exec);
    }

    @Override
    void tick(ServerLevel level, WorkOrder order) {
        // A finished order is completed before any station lookup, so no permission is asked for
        // an order that needs nothing more.
        if (order.isComplete()) { complete(level, order); return; }

        // No furnace/table within reach: ask the owner for permission to place one.
        BlockPos station = locateStation(level, order);
        // A null result means there is no usable station this tick; locateStation has already set
        // a wait, so returning here just idles.
        if (station == null) return;

        // Any kind other than CRAFT is handled as smelting.
        boolean crafting = order.kind == JobKind.CRAFT;
        switch (step) {
            case FETCH -> {
                // Both fetch methods return false only while still walking to storage, so FETCH
                // repeats on later ticks until the trip ends; a trip that found nothing still
                // returns true, and the next WORK step decides again.
                boolean got = crafting ? fetchIngredients(level, order) : fetchInputs(level, order, station);
                if (got) step = Step.WORK;
            }
            case DEPOSIT -> {
                if (exec.depositAll(level, order)) step = Step.WORK;
            }
            case WORK -> {
                if (crafting) craft(level, order, station);
                else smelt(level, order, station);
            }
        }
    }

    // ---- station detection -----------------------------------------

    private boolean isStation(ServerLevel level, BlockPos pos, JobKind kind) {
        // This first check guards both lookups below. A table is matched by block, while any
        // AbstractFurnaceBlockEntity counts for other kinds, so smokers and blast furnaces qualify
        // too.
        if (!level.m_46749_(pos)) return false;
        if (kind == JobKind.CRAFT) return level.m_8055_(pos).m_60713_(Blocks.f_50091_);
        return level.m_7702_(pos) instanceof AbstractFurnaceBlockEntity;
    }

    /**
     * Finds the nearest station around the order's origin (smokers preferred
     * for cooking). If none is found, asks for permission and, once allowed,
     * places a crafting table or furnace paid for from the mob's materials.
     */
    @Nullable
    private BlockPos locateStation(ServerLevel level, WorkOrder order) {
        // A remembered station is reused only while it still passes isStation; otherwise the area
        // is searched again.
        if (order.station != null && isStation(level, order.station, order.kind)) return order.station;
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        // The scan covers 11 × 5 × 11 = 605 positions around the origin.
        for (BlockPos p : BlockPos.m_121940_(order.origin.m_7918_(-5, -2, -5), order.origin.m_7918_(5, 2, 5))) {
            if (!isStation(level, p, order.kind)) continue;
            double score = p.m_123331_(order.origin);
            // For COOK orders a smoker has 1000 taken off its score; e.g. a smoker scoring 9
            // becomes -991 and wins over a furnace scoring 1.
            if (order.kind == JobKind.COOK && level.m_7702_(p) instanceof SmokerBlockEntity) score -= 1000.0;
            if (score < bestScore) { bestScore = score; best = p.m_7949_(); }
        }
        if (best != null) {
            order.station = best;
            return best;
        }
        // No station nearby — ask for permission to place one.
        PermissionRequests.Kind kind = order.kind == JobKind.CRAFT
                ? PermissionRequests.Kind.CRAFTING_TABLE : PermissionRequests.Kind.FURNACE;
        switch (order.stationPermission) {
            // A successful ask moves the permission to PENDING, so the next call waits 20 in the
            // PENDING branch; if ask fails, the permission stays UNASKED and is asked again after
            // 200.
            case UNASKED -> exec.waitFor(PermissionRequests.ask(ctx, kind) ? 40 : 200);
            case PENDING -> exec.waitFor(20);
            // A denied permission is not asked again here; the area is checked again every 400 in
            // case a station appears.
            case DENIED -> {
                exec.notifyOnce("no_station", Component.m_237110_(
                        "message.dralanor.no_station", ctx.record.displayName())
                        .m_130940_(ChatFormatting.YELLOW));
                exec.waitFor(400);
            }
            case ALLOWED -> {
                BlockPos spot = exec.findPlacementSpot(level, order.origin);
                // Payment runs last, so materials are only taken once a spot exists and
                // WorldAccess.mayPlace allows it.
                if (spot != null && WorldAccess.mayPlace(ctx, level, spot) && payForStation(level, order)) {
                    Block block = order.kind == JobKind.CRAFT ? Blocks.f_50091_ : Blocks.f_50094_;
                    BlockState state = block.m_49966_();
                    // Only a state that has FurnaceBlock.f_48683_ is changed, which leaves the
                    // crafting table's state as it is.
                    if (state.m_61138_(FurnaceBlock.f_48683_)) {
                        state = state.m_61124_(FurnaceBlock.f_48683_, mob.m_6350_().m_122424_());
                    }
                    level.m_7731_(spot, state, 3);
                    level.m_5594_(null, spot, state.m_60827_().m_56777_(), SoundSource.BLOCKS, 1.0F, 1.0F);
                    // Storing the spot lets the next tick reuse it through the first check.
                    order.station = spot;
                    PartnerManager.notifyOwner(level.m_7654_(), ctx.record,
                            Component.m_237110_("message.dralanor.station_placed",
                                    ctx.record.displayName(), block.m_49954_(), spot.m_123344_()));
                    return spot;
                }
                // Reached when no spot is found, placement is refused or payment fails; all three
                // cases give the same materials message and a 200 wait.
                exec.notifyOnce("station_materials", Component.m_237110_(
                        order.kind == JobKind.CRAFT
                                ? "message.dralanor.table_materials" : "message.dralanor.furnace_materials",
                        ctx.record.displayName())
                        .m_130940_(ChatFormatting.YELLOW));
                exec.waitFor(200);
            }
        }
        // Every path other than a found or placed station returns null.
        return null;
    }

    /**
     * Takes the cost of the station: either the ready block from the
     * inventory, or its materials (planks or a log for a table, cobblestone
     * for a furnace).
     */
    private boolean payForStation(ServerLevel level, WorkOrder order) {
        if (order.kind == JobKind.CRAFT) {
            // The alternatives are tried in order and the first success ends the payment: a ready
            // table, else 4 items of tag f_13168_, else 1 item of tag f_13182_.
            return exec.takeFromInventory(s -> s.m_150930_(Blocks.f_50091_.m_5456_()), 1) == 1
                    || exec.takeTagged(level, order, ItemTags.f_13168_, 4)
                    || exec.takeTagged(level, order, ItemTags.f_13182_, 1);
        }
        // A furnace costs either a ready furnace item or, failing that, 8 items tagged
        // COBBLESTONE.
        return exec.takeFromInventory(s -> s.m_150930_(Blocks.f_50094_.m_5456_()), 1) == 1
                || exec.takeTagged(level, order, Tags.Items.COBBLESTONE, 8);
    }

    // ---- smelting ---------------------------------------------------

    /** Block entity → recipe-type code: 0 furnace, 1 smoker, 2 blast furnace. */
    private static int typeCode(AbstractFurnaceBlockEntity furnace) {
        // These codes must match recipeType and cookResult, which map 1 and 2 to the same recipe
        // types.
        return furnace instanceof SmokerBlockEntity ? 1 : furnace instanceof BlastFurnaceBlockEntity ? 2 : 0;
    }

    private static RecipeType<?> recipeType(int code) {
        return code == 1 ? RecipeType.f_44110_ : code == 2 ? RecipeType.f_44109_ : RecipeType.f_44108_;
    }

    private static ItemStack cookResult(ServerLevel level, int code, ItemStack input) {
        // An empty stack yields the empty stack, which the filters read as not cookable.
        if (input.m_41619_()) return ItemStack.f_41583_;
        // The stack is wrapped in a one-slot SimpleContainer to look up a recipe of the type for
        // this code; no match also yields the empty stack.
        SimpleContainer c = new SimpleContainer(input);
        Optional<? extends AbstractCookingRecipe> recipe = switch (code) {
            case 1 -> level.m_7465_().m_44015_(RecipeType.f_44110_, c, level);
            case 2 -> level.m_7465_().m_44015_(RecipeType.f_44109_, c, level);
            default -> level.m_7465_().m_44015_(RecipeType.f_44108_, c, level);
        };
        return recipe.map(AbstractCookingRecipe::m_8043_).orElse(ItemStack.f_41583_);
    }

    /** Stacks matching the target that cook into something here; cooking jobs want edible results. */
    private Predicate<ItemStack> inputFilter(ServerLevel level, WorkOrder order, int code) {
        TargetMatcher matcher = exec.matcher();
        return s -> {
            // Input must satisfy the order's matcher and cook into a non-empty result; for COOK
            // orders that result must also pass m_41614_().
            if (s.m_41619_() || !matcher.matchesItem(s)) return false;
            ItemStack result = cookResult(level, code, s);
            return !result.m_41619_() && (order.kind != JobKind.COOK || result.m_41614_());
        };
    }

    private static Predicate<ItemStack> fuelFilter(int code, Predicate<ItemStack> input) {
        RecipeType<?> type = recipeType(code);
        // Anything the input filter accepts is excluded, so an item that both burns and cooks into
        // a wanted result is loaded as input, not burned.
        return s -> !s.m_41619_() && ForgeHooks.getBurnTime(s, type) > 0 && !input.test(s);
    }

    private void smelt(ServerLevel level, WorkOrder order, BlockPos station) {
        if (!(level.m_7702_(station) instanceof AbstractFurnaceBlockEntity furnace)) {
            // The station is gone or no longer a furnace, so the cached position is cleared and
            // locateStation searches again next tick.
            order.station = null;
            return;
        }
        int code = typeCode(furnace);
        Predicate<ItemStack> input = inputFilter(level, order, code);
        Predicate<ItemStack> fuel = fuelFilter(code, input);

        // A count of 0 or less means open-ended; e.g. count 16 with progress 10 leaves 6.
        int remaining = order.count > 0 ? order.count - order.progress : Integer.MAX_VALUE;
        int queued = furnace.m_8020_(0).m_41613_();
        // Busy means slot 0 holds queued input or slot 2 holds output; in that case the mob still
        // walks over even with no input carried.
        boolean busy = queued > 0 || !furnace.m_8020_(2).m_41619_();
        // Nothing in the furnace, nothing to feed it with → get materials first.
        if (exec.countInInventory(input) == 0 && !busy) {
            step = Step.FETCH;
            return;
        }
        // walkTo returns false while the mob is still on the way; the next tick tries again.
        if (!exec.walkTo(station)) return;
        mob.m_21563_().m_24964_(Vec3.m_82512_(station));

        // Take out finished results and award XP for them.
        ItemStack out = furnace.m_8020_(2);
        if (!out.m_41619_()) {
            int before = out.m_41613_();
            // The copy goes into the mob's inventory, and whatever did not fit is written back to
            // slot 2. E.g. 10 results with room for 7 leaves 3 in the furnace and adds 7 to
            // progress.
            ItemStack left = exec.inventory().m_19173_(out.m_41777_());
            furnace.m_6836_(2, left);
            int got = before - left.m_41613_();
            order.progress += got;
            remaining -= got;
            // XP is one per 8 results with a floor of 1: 7 results give 1.0, 24 give 3.0.
            PartnerStats.awardJobXp(ctx, Math.max(1.0, got / 8.0));
            PartnerManager.registry(level.m_7654_()).m_77762_();
        }
        // Feed input and fuel.
        int want = (int) Math.min(64L, (long) remaining - queued);
        if (want > 0) load(furnace, 0, input, want);
        // Fuel is topped up only when fewer than 4 remain, to a slot total of at most 8.
        if (furnace.m_8020_(1).m_41613_() < 4) load(furnace, 1, fuel, 8);
        furnace.m_6596_();
        mob.m_6674_(InteractionHand.MAIN_HAND);
        level.m_5594_(null, station, SoundEvents.f_11907_,
                SoundSource.BLOCKS, 0.6F, 1.0F);

        // Carry back finished products?
        boolean holdingResults = exec.countInInventory(s -> !s.m_41619_() && !input.test(s) && !fuel.test(s)) > 0;
        // With storage set, results are carried back once the order is done, the inventory is
        // full, or 32 or more such items are carried; without storage they stay in the inventory.
        if (order.storage != null && holdingResults
                && (order.isComplete() || exec.inventoryFull()
                        || exec.countInInventory(s -> !input.test(s) && !fuel.test(s)) >= 32)) {
            step = Step.DEPOSIT;
            return;
        }
        // Fuel slot empty and none at hand → go fetch some.
        if (furnace.m_8020_(1).m_41619_() && exec.countInInventory(fuel) == 0 && !order.isComplete()) {
            step = Step.FETCH;
            return;
        }
        // Otherwise the mob waits 40 before the next feeding round.
        exec.waitFor(40);
    }

    /** Moves matching stacks from the mob's inventory into a furnace slot, up to max items. */
    private void load(AbstractFurnaceBlockEntity furnace, int slot,
                      Predicate<ItemStack> filter, int max) {
        SimpleContainer inv = exec.inventory();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            // A stack is skipped if the filter rejects it, the furnace refuses it for the slot
            // (m_7013_), or it fails m_150942_ against what the slot already holds.
            if (s.m_41619_() || !filter.test(s) || !furnace.m_7013_(slot, s)) continue;
            ItemStack current = furnace.m_8020_(slot);
            if (!current.m_41619_() && !ItemStack.m_150942_(current, s)) continue;
            // max caps the slot's total count, not the number of items moved, and the stack's own
            // limit caps it further; e.g. max 8 with 3 coal in the slot and 20 carried moves 5,
            // leaving 8 in the slot and 15 carried.
            int limit = Math.min(max, s.m_41741_());
            int space = limit - current.m_41613_();
            // A full slot ends the whole pass, since no later stack can fit either.
            if (space <= 0) return;
            int move = Math.min(space, s.m_41613_());
            // An empty slot gets a new copy sized to move; otherwise the slot's stack grows in
            // place. The carried stack shrinks by the same amount either way.
            if (current.m_41619_()) {
                ItemStack placed = s.m_41777_();
                placed.m_41764_(move);
                furnace.m_6836_(slot, placed);
            } else {
                current.m_41769_(move);
            }
            s.m_41774_(move);
        }
        inv.m_6596_();
    }

    private boolean fetchInputs(ServerLevel level, WorkOrder order, BlockPos station) {
        IItemHandler handler = exec.storage(level, order);
        // A station that is no longer a furnace returns true, so WORK runs smelt, which clears it.
        if (!(level.m_7702_(station) instanceof AbstractFurnaceBlockEntity furnace)) return true;
        int code = typeCode(furnace);
        Predicate<ItemStack> input = inputFilter(level, order, code);
        Predicate<ItemStack> fuel = fuelFilter(code, input);
        // Missing storage also counts as a finished trip, with a message and a 200 wait before
        // WORK tries again.
        if (handler == null) {
            // No storage to fetch inputs from.
            exec.notifyOnce("no_inputs", Component.m_237110_(
                    "message.dralanor.station_no_inputs", ctx.record.displayName())
                    .m_130940_(ChatFormatting.YELLOW));
            exec.waitFor(200);
            return true;
        }
        if (!exec.walkTo(order.storage)) return false;
        // Open-ended orders pull at most 64; e.g. count 100 with progress 40 pulls up to min(64,
        // 60) = 60.
        int remaining = order.count > 0 ? order.count - order.progress : 64;
        int got = exec.extract(handler, input, Math.min(64, remaining));
        // Up to 16 fuel comes along when both the furnace's fuel slot and the carried supply hold
        // fewer than 4.
        if (furnace.m_8020_(1).m_41613_() < 4 && exec.countInInventory(fuel) < 4) {
            exec.extract(handler, fuel, 16);
        }
        // The message is raised only when the trip brought nothing and nothing usable is carried.
        if (got == 0 && exec.countInInventory(input) == 0) {
            exec.notifyOnce("no_inputs", Component.m_237110_(
                    "message.dralanor.station_no_inputs", ctx.record.displayName())
                    .m_130940_(ChatFormatting.YELLOW));
            exec.waitFor(200);
        } else {
            exec.clearNotice("no_inputs");
            // No fuel to be had for an empty fuel slot: wait before the next trip, not shuttle.
            if (furnace.m_8020_(1).m_41619_() && exec.countInInventory(fuel) == 0) exec.waitFor(200);
        }
        exec.resetTravel();
        return true;
    }

    // ---- crafting ----------------------------------------------------

    /** The recipe's non-empty ingredients. */
    private static List<Ingredient> ingredients(CraftingRecipe recipe) {
        List<Ingredient> out = new ArrayList<>();
        // Empty ingredients are dropped so blank cells in a shaped grid don't ask for an item.
        for (Ingredient i : recipe.m_7527_()) if (!i.m_43947_()) out.add(i);
        return out;
    }

    /** How often the recipe can be assembled from the given items — capped at max. */
    private static int craftable(List<Ingredient> ingredients, List<ItemStack> pool, int max) {
        // Works on copies, so callers can pass live inventory or storage stacks without changing
        // them.
        List<ItemStack> copy = new ArrayList<>();
        for (ItemStack s : pool) if (!s.m_41619_()) copy.add(s.m_41777_());
        int c = 0;
        // Each round takes one item per ingredient from the first stack that still has some and
        // matches, and a round that cannot finish returns the count so far. E.g. four plank
        // ingredients with 10 planks and max 8 finish two rounds and stop in the third, giving 2.
        for (; c < max; c++) {
            for (Ingredient ing : ingredients) {
                ItemStack match = null;
                for (ItemStack s : copy) if (s.m_41613_() > 0 && ing.test(s)) { match = s; break; }
                if (match == null) return c;
                match.m_41774_(1);
            }
        }
        return c;
    }

    /**
     * Returns the live stack of every slot, empties included; craftable and fetchIngredients copy
     * them before spending.
     */
    private List<ItemStack> inventoryPool() {
        List<ItemStack> pool = new ArrayList<>();
        SimpleContainer inv = exec.inventory();
        for (int i = 0; i < inv.m_6643_(); i++) pool.add(inv.m_8020_(i));
        return pool;
    }

    @Nullable
    private CraftingRecipe chooseRecipe(ServerLevel level, WorkOrder order) {
        TargetMatcher matcher = exec.matcher();
        // Candidates leave out recipes flagged by m_5598_(), recipes whose result the order's
        // matcher rejects, and recipes with no non-empty ingredient.
        List<CraftingRecipe> candidates = level.m_7465_()
                .m_44013_(RecipeType.f_44107_).stream()
                .filter(r -> !r.m_5598_() && matcher.matchesItem(r.m_8043_())
                        && !ingredients(r).isEmpty())
                .toList();
        if (candidates.isEmpty()) return null;
        List<ItemStack> pool = inventoryPool();
        // Storage stacks join the pool only for the check below; nothing is taken from storage
        // here.
        IItemHandler handler = exec.storage(level, order);
        if (handler != null) {
            for (int i = 0; i < handler.getSlots(); i++) pool.add(handler.getStackInSlot(i));
        }
        // Prefer a recipe the available items can already make once; otherwise take the first.
        for (CraftingRecipe r : candidates) if (craftable(ingredients(r), pool, 1) > 0) return r;
        // When nothing can be made yet, the first candidate is returned anyway, and the FETCH step
        // then reports what is missing.
        return candidates.get(0);
    }

    private int batchSize(WorkOrder order, CraftingRecipe r) {
        // The number of rounds needed to cover the rest, clamped to 1 through 8. A result of 4
        // with 8 left gives 2; an open-ended order counts 8 rounds' worth and gives 8.
        int per = Math.max(1, r.m_8043_().m_41613_());
        int remaining = order.count > 0 ? order.count - order.progress : per * 8;
        return Math.max(1, Math.min(8, (remaining + per - 1) / per));
    }

    private void craft(ServerLevel level, WorkOrder order, BlockPos table) {
        // The chosen recipe stays in the field for the rest of this routine's life, so later calls
        // craft the same one.
        if (recipe == null) {
            recipe = chooseRecipe(level, order);
            if (recipe == null) {
                PartnerManager.notifyOwner(level.m_7654_(), ctx.record,
                        Component.m_237110_("message.dralanor.no_recipe",
                                ctx.record.displayName(), order.target)
                                .m_130940_(ChatFormatting.RED));
                // With no recipe at all the order is stopped rather than retried.
                exec.stopOrder();
                return;
            }
        }
        List<Ingredient> ingredients = ingredients(recipe);
        int now = craftable(ingredients, inventoryPool(), batchSize(order, recipe));
        // Not even one round can be made from carried items, so ingredients are fetched first.
        if (now == 0) {
            step = Step.FETCH;
            return;
        }
        if (!exec.walkTo(table)) return;
        mob.m_21563_().m_24964_(Vec3.m_82512_(table));
        ItemStack result = recipe.m_8043_();
        for (int c = 0; c < now; c++) {
            // Each round spends one carried item per ingredient and adds one copy of the result,
            // so progress grows by the result's count per round; e.g. two rounds of 4 add 8.
            for (Ingredient ing : ingredients) exec.takeFromInventory(ing, 1);
            exec.give(level, result.m_41777_());
            order.progress += result.m_41613_();
        }
        mob.m_6674_(InteractionHand.MAIN_HAND);
        level.m_5594_(null, table, SoundEvents.f_12574_,
                SoundSource.NEUTRAL, 0.8F, 1.1F);
        // XP is one per round.
        PartnerStats.awardJobXp(ctx, now);
        PartnerManager.registry(level.m_7654_()).m_77762_();
        // When the order has storage, results go back to it after every crafting pass.
        if (order.storage != null) step = Step.DEPOSIT;
        exec.waitFor(10);
    }

    private boolean fetchIngredients(ServerLevel level, WorkOrder order) {
        IItemHandler handler = exec.storage(level, order);
        // Without storage or a recipe the trip ends at once with a message and a 200 wait; WORK
        // then finds nothing craftable and comes back here.
        if (handler == null || recipe == null) {
            exec.notifyOnce("craft_storage", Component.m_237110_(
                    "message.dralanor.craft_needs_storage", ctx.record.displayName())
                    .m_130940_(ChatFormatting.YELLOW));
            exec.waitFor(200);
            return true;
        }
        if (!exec.walkTo(order.storage)) return false;
        // Pull what one batch still needs, counting what the mob already carries.
        List<Ingredient> ingredients = ingredients(recipe);
        int batch = batchSize(order, recipe);
        List<ItemStack> pool = new ArrayList<>();
        // Copies of carried stacks are spent first, so only the shortfall is taken from storage.
        for (ItemStack s : inventoryPool()) if (!s.m_41619_()) pool.add(s.m_41777_());
        for (int c = 0; c < batch; c++) {
            for (Ingredient ing : ingredients) {
                ItemStack have = null;
                for (ItemStack s : pool) if (s.m_41613_() > 0 && ing.test(s)) { have = s; break; }
                if (have != null) {
                    have.m_41774_(1);
                } else if (exec.extract(handler, ing, 1) == 0) {
                    if (c == 0) {
                        // Not even one result fetchable → actually missing;
                        // a stalled later round simply ends the fetch.
                        ItemStack[] options = ing.m_43908_();
                        Component name = options.length > 0 ? options[0].m_41786_() : Component.m_237113_("?");
                        exec.notifyOnce("missing", Component.m_237110_(
                                "message.dralanor.craft_missing", ctx.record.displayName(), name)
                                .m_130940_(ChatFormatting.YELLOW));
                        exec.waitFor(200);
                    }
                    exec.resetTravel();
                    return true;
                }
            }
        }
        // Reached only once a full batch was covered, so an earlier missing message is cleared.
        exec.clearNotice("missing");
        exec.resetTravel();
        return true;
    }
}
