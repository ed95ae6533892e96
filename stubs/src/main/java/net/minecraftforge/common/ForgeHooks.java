// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.common;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

public class ForgeHooks {
    // Vanilla furnace fuel values in ticks, for the fuels the mod's jobs gather and burn.
    private static final Map<String, Integer> FUEL = Map.of(
            "lava_bucket", 20000, "coal_block", 16000, "dried_kelp_block", 4001,
            "blaze_rod", 2400, "coal", 1600, "charcoal", 1600, "stick", 100);

    /** Ticks the stack burns in a furnace; 0 when it is no fuel. All furnace kinds share the table. */
    public static int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = Registry.byKey(Registry.f_122904_).getKey(stack.m_41720_());
        if (id != null && "minecraft".equals(id.m_135827_())) {
            Integer t = FUEL.get(id.m_135815_());
            if (t != null) return t;
        }
        if (stack.m_204117_(ItemTags.f_13160_)) return 1600;
        if (stack.m_204117_(ItemTags.f_13182_) || stack.m_204117_(ItemTags.f_13168_)) return 300;
        return 0;
    }
}
