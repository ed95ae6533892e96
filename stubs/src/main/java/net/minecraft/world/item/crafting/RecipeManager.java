// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Holds the few vanilla recipes the mod's jobs use (no recipe data ships with the stand-in). */
public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>();

    /**
     * Only these five recipes exist, where the game loads its recipes from data packs; its chest
     * recipe is also shaped from the planks tag, not shapeless from one plank item.
     */
    public RecipeManager() {
        Ingredient planks = Ingredient.m_43929_(Items.f_42647_);
        recipes.add(new Shapeless(new ResourceLocation("chest"), new ItemStack(Items.f_42009_),
                List.of(planks, planks, planks, planks, planks, planks, planks, planks)));
        Ingredient rawIron = Ingredient.m_43929_(Items.f_151050_);
        recipes.add(new AbstractCookingRecipe(RecipeType.f_44108_, new ResourceLocation("iron_ingot_from_smelting_raw_iron"),
                rawIron, new ItemStack(Items.f_42416_), 200) {});
        recipes.add(new AbstractCookingRecipe(RecipeType.f_44109_, new ResourceLocation("iron_ingot_from_blasting_raw_iron"),
                rawIron, new ItemStack(Items.f_42416_), 100) {});
        Ingredient beef = Ingredient.m_43929_(Items.BEEF);
        recipes.add(new AbstractCookingRecipe(RecipeType.f_44108_, new ResourceLocation("cooked_beef"),
                beef, new ItemStack(Items.COOKED_BEEF), 200) {});
        recipes.add(new AbstractCookingRecipe(RecipeType.f_44110_, new ResourceLocation("cooked_beef_from_smoking"),
                beef, new ItemStack(Items.COOKED_BEEF), 100) {});
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> r : recipes) if (r.m_6671_() == type) out.add((T) r);
        return out;
    }

    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        return m_44013_(type).stream().filter(r -> r.m_5818_(container, level)).findFirst();
    }

    public Collection<Recipe<?>> m_44051_() {
        return Collections.unmodifiableList(recipes);
    }

    /** Matches when the grid holds exactly one matching item per ingredient, in any cells. */
    private record Shapeless(ResourceLocation id, ItemStack result, List<Ingredient> ingredients) implements CraftingRecipe {
        @Override
        public boolean m_5818_(Container grid, Level level) {
            List<Ingredient> left = new ArrayList<>(ingredients);
            for (int i = 0; i < grid.m_6643_(); i++) {
                ItemStack s = grid.m_8020_(i);
                if (s.m_41619_()) continue;
                // Matching is greedy, with each item taking the first fitting ingredient, where
                // the game solves the whole assignment at once, so overlapping ingredients can
                // fail here.
                Ingredient hit = left.stream().filter(ing -> ing.test(s)).findFirst().orElse(null);
                if (hit == null) return false;
                left.remove(hit);
            }
            return left.isEmpty();
        }

        @Override public ItemStack m_8043_() { return result; }
        @Override public List<Ingredient> m_7527_() { return ingredients; }
        @Override public ResourceLocation m_6423_() { return id; }
    }
}
