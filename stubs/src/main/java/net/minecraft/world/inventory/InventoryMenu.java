// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player's own menu: 0 craft result, 1-4 craft grid, 5-8 armour, 9-35 main inventory (same
 * indices as the inventory), 36-44 hotbar, 45 off hand. The 2x2 grid crafts nothing here.
 */
public class InventoryMenu extends AbstractContainerMenu {
    private final SimpleContainer craftSlots = new SimpleContainer(4);
    private final ResultContainer resultSlots = new ResultContainer();

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        m_38897_(new Slot(resultSlots, 0, 154, 28) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });
        for (int i = 0; i < 4; i++) m_38897_(new Slot(craftSlots, i, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        for (int i = 0; i < 4; i++) {
            // These armour slots take any item, one at a time. Minecraft takes only items for that
            // body part and keeps pieces with the binding curse in place.
            m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
                @Override
                public int m_6641_() {
                    return 1;
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        boolean moved;
        // Shift-clicks here never move items into armour or off-hand slots, unlike Minecraft.
        if (index < 9 || index == 45) moved = m_38903_(stack, 9, 45, false);
        else if (index < 36) moved = m_38903_(stack, 36, 45, false);
        else moved = m_38903_(stack, 9, 36, false);
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (!player.f_19853_.f_46443_) m_150411_(player, craftSlots);
    }
}
