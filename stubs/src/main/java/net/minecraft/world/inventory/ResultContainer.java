// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** The single output slot of a crafting-style menu. */
public class ResultContainer implements Container {
    private ItemStack item = ItemStack.f_41583_;

    @Override public int m_6643_() { return 1; }
    @Override public ItemStack m_8020_(int slot) { return slot == 0 ? item : ItemStack.f_41583_; }
    @Override public void m_6836_(int slot, ItemStack stack) { if (slot == 0) item = stack; }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        return m_8016_(slot);
    }
}
