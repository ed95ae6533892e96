/*
 * Builds the healer screen's container: the catcher and fuel slots first, then 27 main-inventory
 * slots and 9 hotbar slots. It also syncs the four values of the healer's data and routes
 * shift-clicks between the two groups. The three-argument constructor ignores its buffer and
 * builds a local two-slot handler with a no-op callback and empty four-value data; the data is
 * then filled by sync.
 */
package com.dralanor.block;

import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

public class MobHealerMenu extends AbstractContainerMenu {
    public static final int CATCHER_X = 80;
    public static final int CATCHER_Y = 24;
    public static final int FUEL_X = 26;
    public static final int FUEL_Y = 53;
    private final ContainerData data;
    private final ContainerLevelAccess access;

    public MobHealerMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        this(id, inventory, new MobHealerBlockEntity.HealerItems(() -> {
        }), new SimpleContainerData(4), ContainerLevelAccess.f_39287_);
    }

    public MobHealerMenu(int id, Inventory inventory, IItemHandler items, ContainerData data, ContainerLevelAccess access) {
        super(ModMenus.MOB_HEALER.get(), id);
        // The data must have at least four values, matching the indices read by the getters below.
        m_38886_(data, 4);
        this.data = data;
        this.access = access;

        m_38897_(new SlotItemHandler(items, 0, CATCHER_X, CATCHER_Y));
        m_38897_(new SlotItemHandler(items, 1, FUEL_X, FUEL_Y));

        for (int row = 0; row < 3; ++row) {
            // Inventory indices 9 to 35 in three rows of nine, 18 pixels apart, starting at x 8, y
            // 84.
            for (int col = 0; col < 9; ++col) m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        }
        // Hotbar indices 0 to 8 on one row at y 142.
        for (int col = 0; col < 9; ++col) m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        // Registers the data so its four values sync to the client while the menu is open.
        m_38884_(data);
    }

    public int progress() {
        return data.m_6413_(0);
    }

    public int required() {
        return data.m_6413_(1);
    }

    public int charge() {
        return data.m_6413_(2);
    }

    public int maxCharge() {
        // At least 1 so dividing by it never divides by zero, for example while the data still
        // reads 0.
        return Math.max(1, data.m_6413_(3));
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, ModBlocks.MOB_HEALER.get());
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Slots 0 and 1 belong to the healer and the rest to the player. Healer stacks move into
        // the player slots, filled from the end. Player stacks go to the catcher slot if it
        // accepts them, else to the fuel slot if that accepts them, else nowhere.
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        if (index < 2) {
            if (!m_38903_(stack, 2, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (f_38839_.get(0).m_5857_(stack)) {
            if (!m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
        } else if (f_38839_.get(1).m_5857_(stack)) {
            if (!m_38903_(stack, 1, 2, false)) return ItemStack.f_41583_;
        } else {
            return ItemStack.f_41583_;
        }
        // An emptied slot is set to the empty stack; otherwise it is only marked changed.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        // Returns the stack as it was before the move, or empty when nothing moved.
        return copy;
    }
}
