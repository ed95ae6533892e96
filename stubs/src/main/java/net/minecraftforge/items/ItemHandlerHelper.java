// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike Forge, this returns false when a cannot stack, and it ignores capabilities; Forge's
 * version needs only the same item and tag, plus compatible capabilities.
 */
public class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    public static ItemStack insertItem(IItemHandler dest, ItemStack stack, boolean simulate) {
        if (dest == null || stack.m_41619_()) return stack;
        for (int i = 0; i < dest.getSlots(); i++) {
            stack = dest.insertItem(i, stack, simulate);
            if (stack.m_41619_()) return ItemStack.f_41583_;
        }
        return stack;
    }

    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_() || !a.m_41753_()) return false;
        return ItemStack.m_150942_(a, b);
    }

    public static ItemStack copyStackWithSize(ItemStack stack, int size) {
        if (size == 0) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(size);
        return copy;
    }

    /** Fills matching stacks first, then empty slots; returns what is left. */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.m_41619_()) return stack;
        if (!stack.m_41753_()) return insertItem(inventory, stack, simulate);
        int size = inventory.getSlots();
        for (int i = 0; i < size; i++) {
            if (canItemStacksStack(inventory.getStackInSlot(i), stack)) {
                stack = inventory.insertItem(i, stack, simulate);
                if (stack.m_41619_()) return ItemStack.f_41583_;
            }
        }
        for (int i = 0; i < size; i++) {
            if (inventory.getStackInSlot(i).m_41619_()) {
                stack = inventory.insertItem(i, stack, simulate);
                if (stack.m_41619_()) return ItemStack.f_41583_;
            }
        }
        return stack;
    }
}
