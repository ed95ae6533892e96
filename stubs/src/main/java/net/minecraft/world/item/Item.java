// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    /** Filled by BlockItem's constructor; Block.m_5456_ reads it (its fallback, Items.f_41852_, loads the vanilla items first). */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;
    @Nullable private final Item craftingRemainingItem;
    @Nullable private final FoodProperties foodProperties;
    @Nullable private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.foodProperties = properties.foodProperties;
    }

    // ---- behaviour the mod overrides; ItemStack delegates here

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Edible items always start being used here. The game first checks whether the player can
        // eat: it fails when the player is full, unless the food may always be eaten.
        if (m_41472_()) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public int m_8105_(ItemStack stack) {
        // Every food takes 32 ticks here. In the game, foods marked as fast to eat take 16.
        return m_41472_() ? 32 : 0;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return m_41472_() ? UseAnim.EAT : UseAnim.NONE;
    }

    /** Eating only uses up the item here; nutrition and effects are not modelled. */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity living) {
        if (m_41472_() && !(living instanceof Player p && p.m_150110_().f_35937_)) stack.m_41774_(1);
        return stack;
    }

    public boolean m_5812_(ItemStack stack) {
        // This stub always gives false. In the game, an item glints when its stack is enchanted.
        return false;
    }

    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5524_());
    }

    public boolean m_142522_(ItemStack stack) {
        return stack.m_41768_();
    }

    public int m_142158_(ItemStack stack) {
        int max = stack.m_41776_();
        return max <= 0 ? 13 : Math.round(13.0F - stack.m_41773_() * 13.0F / max);
    }

    public int m_142159_(ItemStack stack) {
        int max = stack.m_41776_();
        float f = max <= 0 ? 1.0F : Math.max(0.0F, (max - (float) stack.m_41773_()) / max);
        return Mth.m_14169_(f / 3.0F, 1.0F, 1.0F);
    }

    public float m_8102_(ItemStack stack, BlockState state) {
        return 1.0F;
    }

    public boolean m_8096_(BlockState state) {
        return false;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    // ---- names

    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = Registry.byKey(Registry.f_122904_).getKey(this);
            if (id == null) return "item.unregistered";
            descriptionId = "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public Component m_41466_() {
        return Component.m_237115_(m_5524_());
    }

    @Override
    public String toString() {
        ResourceLocation id = Registry.byKey(Registry.f_122904_).getKey(this);
        return id == null ? super.toString() : id.m_135815_();
    }

    // ---- properties

    public int m_41459_() { return maxStackSize; }
    public int m_41462_() { return maxDamage; }
    public boolean m_41465_() { return maxDamage > 0; }
    public boolean m_41472_() { return foodProperties != null; }

    // ---- Forge extensions (IForgeItem), here on Item itself

    public int getMaxDamage(ItemStack stack) { return m_41462_(); }
    // Whether it wears at all comes from the properties (a durability set), not from getMaxDamage.
    public boolean isDamageable(ItemStack stack) { return m_41465_(); }
    public int getMaxStackSize(ItemStack stack) { return m_41459_(); }
    public boolean hasCraftingRemainingItem(ItemStack stack) { return craftingRemainingItem != null; }

    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem == null ? ItemStack.f_41583_ : new ItemStack(craftingRemainingItem);
    }

    @Nullable
    public FoodProperties getFoodProperties(ItemStack stack, @Nullable LivingEntity entity) {
        return foodProperties;
    }

    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        @Nullable Item craftingRemainingItem;
        @Nullable FoodProperties foodProperties;

        public Properties m_41487_(int max) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = max;
            return this;
        }

        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }

        // Rarity, fire resistance and the tab are accepted but not kept: nothing here reads them.
        public Properties m_41497_(Rarity rarity) {
            return this;
        }

        public Properties m_41486_() {
            return this;
        }

        public Properties m_41491_(@Nullable CreativeModeTab tab) {
            return this;
        }

        public Properties m_41495_(Item remainder) {
            this.craftingRemainingItem = remainder;
            return this;
        }

        public Properties m_41489_(FoodProperties food) {
            this.foodProperties = food;
            return this;
        }
    }
}
