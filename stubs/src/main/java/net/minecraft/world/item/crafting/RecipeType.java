// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    /**
     * Only these four types exist; the game also has stonecutting and campfire cooking.
     */
    RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");
    RecipeType<AbstractCookingRecipe> f_44108_ = m_44119_("smelting");
    RecipeType<AbstractCookingRecipe> f_44109_ = m_44119_("blasting");
    RecipeType<AbstractCookingRecipe> f_44110_ = m_44119_("smoking");

    static <T extends Recipe<?>> RecipeType<T> m_44119_(String id) {
        RecipeType<T> type = new RecipeType<>() {
            @Override
            public String toString() {
                return id;
            }
        };
        Registry.byKey(Registry.RECIPE_TYPE_KEY).register(new ResourceLocation(id), type);
        return type;
    }
}
