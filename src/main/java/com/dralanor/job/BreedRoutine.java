/*
 * Drives one breeding order a step per tick: each call either searches for a pair, fetches food,
 * walks, or feeds one animal, then returns. The chosen pair and the firstFed flag persist between
 * calls, so one pair's feeding spans many ticks. The pair is dropped whenever either animal fails
 * m_6084_. Progress, job XP and the registry m_77762_ call happen only after the second feed.
 */
package com.dralanor.job;

import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerStats;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Breeding works in two halves: find a pair of adult animals of the same type near the
 * order's origin, then walk to the first and feed it, then the second. Food is fetched
 * from storage when the pack has none. Each fed pair counts as one unit of progress.
 */
final class BreedRoutine extends JobRoutine {

    /**
     * Pair being served; null means a new search is due. The first animal is the nearer of the two
     * matched by pickPair.
     */
    @Nullable private Animal first;
    @Nullable private Animal second;
    private boolean firstFed;
    private int searchCooldown;

    BreedRoutine(OrderExecutor exec) {
        super(exec);
    }

    @Override
    void tick(ServerLevel level, WorkOrder order) {
        if (order.isComplete()) {
            complete(level, order);
            return;
        }
        if (first == null || second == null || !first.m_6084_() || !second.m_6084_()) {
            first = null;
            second = null;
            firstFed = false;
            // The cooldown only counts down on ticks without a live pair. From 0 the first
            // decrement gives -1, so the first search runs at once, and later searches run at most
            // every 20 ticks.
            if (--searchCooldown > 0) {
                return;
            }
            searchCooldown = 20;
            pickPair(level, order);
            if (first == null) {
                exec.notifyOnce("idle", Component.m_237110_("message.dralanor.order_idle",
                        ctx.record.displayName(), order.describe()).m_130940_(ChatFormatting.YELLOW));
                exec.waitFor(100);
                return;
            }
            exec.clearNotice("idle");
        }

        // Serves first until it is fed, then second. The food predicate captures that animal, so
        // it is checked against whichever animal is next.
        Animal current = firstFed ? second : first;
        Predicate<ItemStack> food = s -> !s.m_41619_() && current.m_6898_(s);
        if (exec.countInInventory(food) == 0) {
            IItemHandler handler = exec.storage(level, order);
            if (handler == null || exec.countInStorage(handler, food) == 0) {
                exec.notifyOnce("food", Component.m_237110_("message.dralanor.breed_food",
                        ctx.record.displayName(), current.m_6095_().m_20676_()).m_130940_(ChatFormatting.YELLOW));
                // Clearing first makes the next tick drop the pair and search again once the wait
                // and the cooldown allow it.
                first = null;
                exec.waitFor(200);
                return;
            }
            // Extraction of up to 8 items happens only on arrival at storage. The tick then ends,
            // so the next call takes the feeding path with a stocked pack.
            if (!exec.walkTo(order.storage)) {
                return;
            }
            exec.extract(handler, food, 8);
            exec.clearNotice("food");
            exec.resetTravel();
            return;
        }
        if (!exec.walkToEntity(current)) {
            return;
        }
        exec.takeFromInventory(food, 1);
        current.m_27595_(null);
        mob.m_6674_(InteractionHand.MAIN_HAND);
        level.m_5594_(null, current.m_20183_(), SoundEvents.f_11912_,
                SoundSource.NEUTRAL, 0.6F, 1.2F);
        exec.resetTravel();
        // The first feed only sets the flag and keeps the pair for the second feed.
        if (!firstFed) {
            firstFed = true;
        } else {
            order.progress++;
            PartnerStats.awardJobXp(ctx, 2.0);
            PartnerManager.registry(level.m_7654_()).m_77762_();
            first = null;
            second = null;
            firstFed = false;
        }
    }

    private void pickPair(ServerLevel level, WorkOrder order) {
        EntityType<?> wanted = null;
        // With "*", or with an id that does not parse or is not registered, wanted stays null and
        // any animal type qualifies.
        if (!order.target.equals("*")) {
            ResourceLocation id = ResourceLocation.m_135820_(order.target);
            if (id != null && ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
                wanted = ForgeRegistries.ENTITY_TYPES.getValue(id);
            }
        }
        EntityType<?> filter = wanted;
        List<Animal> animals = level.m_6443_(Animal.class,
                new AABB(order.origin).m_82400_(order.radius),
                animal -> animal.m_6084_() && !animal.m_6162_() && animal.m_146764_() == 0
                        && animal.m_5957_() && !PartnerManager.isPartner(animal)
                        && (filter == null || animal.m_6095_() == filter));
        // Candidates are sorted ascending by mob::m_20280_, and the first type to appear twice
        // wins. For example, the order cow, sheep, sheep, cow picks the two sheep.
        animals.sort(Comparator.comparingDouble(mob::m_20280_));
        // Holds the nearest unmatched animal of each type; the next animal of that type completes
        // the pair.
        Map<EntityType<?>, Animal> seen = new HashMap<>();
        for (Animal candidate : animals) {
            Animal mate = seen.get(candidate.m_6095_());
            if (mate != null) {
                first = mate;
                second = candidate;
                return;
            }
            seen.put(candidate.m_6095_(), candidate);
        }
    }
}
