package com.dralanor.block;

import com.dralanor.registry.ModItems;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * HP restored per unit of healing item: fixed values for known items, otherwise derived from the
 * item's food properties, and 0 for anything else.
 */
public final class HealingValues {

    private HealingValues() {}

    /**
     * Fixed values are checked before food properties, so the listed items ignore their food
     * values. An empty stack gives 0.
     */
    public static int of(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        if (stack.m_150930_(ModItems.REVIVAL_SERUM.get())) return 200;
        if (stack.m_150930_(ModItems.HEALING_GEL.get())) return 40;
        if (stack.m_150930_(Items.f_42437_)) return 300;   // enchanted golden apple
        if (stack.m_150930_(Items.f_42436_)) return 60;    // golden apple
        if (stack.m_150930_(Items.f_42677_)) return 24;    // golden carrot
        if (stack.m_150930_(Items.f_42546_)) return 16;
        if (stack.m_150930_(Items.f_42787_)) return 12;
        FoodProperties food = stack.m_41720_().getFoodProperties(stack, null);
        // Otherwise twice the food's m_38744_ value, at least 1: a value of 3 gives 6. Items with
        // no food properties give 0.
        return food != null ? Math.max(1, food.m_38744_() * 2) : 0;
    }
}
