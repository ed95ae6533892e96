// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class Pig extends Animal {
    private static final Ingredient FOOD = Ingredient.m_43929_(Items.CARROT, Items.POTATO, Items.BEETROOT);

    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    // The animal's goals plus a pig's own: lured by a carrot on a stick or its food, piglets follow.
    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(4, new TemptGoal(this, 1.2D, Ingredient.m_43929_(Items.CARROT_ON_A_STICK), false));
        this.f_21345_.m_25352_(4, new TemptGoal(this, 1.2D, FOOD, false));
        this.f_21345_.m_25352_(5, new FollowParentGoal(this, 1.1D));
    }

    @Override
    public boolean m_6898_(ItemStack stack) { return FOOD.test(stack); }
}
