package com.dralanor.block;

import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Slot order: 0–26 the crate (the screen counts these), 27–53 main inventory, 54–62 hotbar.
 */
public class MobStorageCrateMenu extends AbstractContainerMenu {
    private static final int CRATE_SLOTS = MobStorageCrateBlockEntity.SLOTS;
    private final ContainerLevelAccess access;

    /**
     * Client-side constructor. The buffer is not read: an empty handler with a no-op callback
     * stands in for the crate until the server's slot contents arrive.
     */
    public MobStorageCrateMenu(int id, Inventory inv, FriendlyByteBuf extra) {
        this(id, inv, new MobStorageCrateBlockEntity.CatcherSlots(CRATE_SLOTS, () -> {}), ContainerLevelAccess.f_39287_);
    }

    public MobStorageCrateMenu(int id, Inventory inv, IItemHandler items, ContainerLevelAccess access) {
        super(ModMenus.MOB_STORAGE_CRATE.get(), id);
        this.access = access;
        // Three rows of nine, chest-style; the handler keeps anything but catchers out.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new SlotItemHandler(items, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        // The screen is 180 high with the inventory label at 87, so the player's rows start at 98.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 98 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 8 + col * 18, 156));
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, ModBlocks.MOB_STORAGE_CRATE.get());
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Crate slots empty into the player's slots, filling from the end first; player items go
        // into the crate, where only catchers are accepted.
        if (index < CRATE_SLOTS) {
            if (!m_38903_(stack, CRATE_SLOTS, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, CRATE_SLOTS, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }
}
