// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level);

    ItemStack m_8043_();

    List<Ingredient> m_7527_();

    default boolean m_5598_() {
        return false;
    }

    ResourceLocation m_6423_();

    RecipeType<?> m_6671_();
}
