// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Accepts any of a list of items. */
public class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public static Ingredient m_43929_(Item... items) {
        return new Ingredient(List.of(items));
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        return stack.m_41619_() ? items.isEmpty() : items.contains(stack.m_41720_());
    }

    public ItemStack[] m_43908_() {
        return items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    public boolean m_43947_() {
        return items.isEmpty();
    }

    @Override
    public String toString() {
        return "Ingredient" + items;
    }
}
