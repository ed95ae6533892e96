// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.item.trading;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * The game's offer also keeps an experience-reward flag, a special price and a demand, saves them
 * in its tag and prices costs by them; this stub has none of them.
 */
public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;

    public MerchantOffer(CompoundTag tag) {
        this.baseCostA = ItemStack.m_41712_(tag.m_128469_("buy"));
        this.costB = ItemStack.m_41712_(tag.m_128469_("buyB"));
        this.result = ItemStack.m_41712_(tag.m_128469_("sell"));
        this.uses = tag.m_128451_("uses");
        this.maxUses = tag.m_128441_("maxUses") ? tag.m_128451_("maxUses") : 4;
        this.xp = tag.m_128441_("xp") ? tag.m_128451_("xp") : 1;
        this.priceMultiplier = tag.m_128457_("priceMultiplier");
    }

    public MerchantOffer(ItemStack baseCost, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(baseCost, ItemStack.f_41583_, result, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemStack baseCost, ItemStack costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = baseCost;
        this.costB = costB;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemStack m_45352_() { return baseCostA; }
    public ItemStack m_45364_() { return costB; }
    public ItemStack m_45368_() { return result; }
    public int m_45371_() { return uses; }
    public boolean m_45380_() { return uses >= maxUses; }
    public void m_45374_() { uses++; }
    public void m_45372_() { uses = 0; }

    public CompoundTag m_45375_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("buy", baseCostA.m_41739_(new CompoundTag()));
        tag.m_128365_("buyB", costB.m_41739_(new CompoundTag()));
        tag.m_128365_("sell", result.m_41739_(new CompoundTag()));
        tag.m_128405_("uses", uses);
        tag.m_128405_("maxUses", maxUses);
        tag.m_128405_("xp", xp);
        tag.m_128350_("priceMultiplier", priceMultiplier);
        return tag;
    }
}
