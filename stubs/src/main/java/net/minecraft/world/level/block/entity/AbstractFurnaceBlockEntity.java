// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;

/** Slots: 0 input, 1 fuel, 2 result. */
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    public static final int SLOT_INPUT = 0, SLOT_FUEL = 1, SLOT_RESULT = 2;
    protected int litTime;
    protected int cookingProgress;
    protected int cookingTotalTime = 200;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, 3);
    }

    /** Server ticker from FurnaceBlock: fuel burns while slot 0 has a recipe whose result fits slot 2. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        RecipeType<AbstractCookingRecipe> type = furnace instanceof SmokerBlockEntity ? RecipeType.f_44110_
                : furnace instanceof BlastFurnaceBlockEntity ? RecipeType.f_44109_ : RecipeType.f_44108_;
        if (furnace.litTime > 0) furnace.litTime--;
        AbstractCookingRecipe recipe = furnace.m_8020_(SLOT_INPUT).m_41619_() ? null
                : level.m_7465_().m_44015_(type, furnace, level).orElse(null);
        ItemStack out = furnace.m_8020_(SLOT_RESULT);
        ItemStack result = recipe == null ? ItemStack.f_41583_ : recipe.m_8043_();
        boolean fits = !result.m_41619_() && (out.m_41619_() || ItemStack.m_150942_(out, result)
                && out.m_41613_() + result.m_41613_() <= out.m_41741_());
        ItemStack fuel = furnace.m_8020_(SLOT_FUEL);
        // The burn time is used as given here; in the game the smoker and blast furnace burn their
        // fuel for half as long.
        int burnTime = furnace.litTime <= 0 && fits ? ForgeHooks.getBurnTime(fuel, type) : 0;
        if (burnTime > 0) {
            furnace.litTime = burnTime;
            ItemStack remainder = fuel.hasCraftingRemainingItem() ? fuel.getCraftingRemainingItem() : ItemStack.f_41583_;
            fuel.m_41774_(1);
            if (fuel.m_41619_()) furnace.m_6836_(SLOT_FUEL, remainder);
        }
        if (furnace.litTime > 0 && fits) {
            furnace.cookingTotalTime = recipe.m_43753_();
            if (++furnace.cookingProgress >= furnace.cookingTotalTime) {
                furnace.cookingProgress = 0;
                if (out.m_41619_()) furnace.m_6836_(SLOT_RESULT, result.m_41777_());
                else out.m_41769_(result.m_41613_());
                furnace.m_8020_(SLOT_INPUT).m_41774_(1);
            }
            furnace.m_6596_();
        } else {
            // Progress drops straight to zero here, where the game's furnace only lowers it by two
            // per tick once it runs out of fuel.
            furnace.cookingProgress = 0;
        }
    }

    public boolean m_7013_(int slot, ItemStack stack) {
        if (slot == SLOT_RESULT) return false;
        // The game's furnace also lets an empty bucket into the fuel slot; here the fuel slot
        // accepts only stacks with a burn time.
        return slot != SLOT_FUEL || ForgeHooks.getBurnTime(stack, null) > 0;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        litTime = tag.m_128451_("BurnTime");
        cookingProgress = tag.m_128451_("CookTime");
        cookingTotalTime = tag.m_128451_("CookTimeTotal");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("BurnTime", litTime);
        tag.m_128405_("CookTime", cookingProgress);
        tag.m_128405_("CookTimeTotal", cookingTotalTime);
    }
}
