// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/** A block entity with a fixed row of slots, seen by automation as an item handler over them. */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items;
    private final LazyOptional<IItemHandler> handler = LazyOptional.of(() -> new Handler());

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public int m_6643_() { return items.length; }

    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }

    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
        if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        Arrays.fill(items, ItemStack.f_41583_);
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < items.length) items[slot] = ItemStack.m_41712_(entry);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) {
            if (items[i].m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            // The slot is written as an int here; the game writes it as a byte.
            entry.m_128405_("Slot", i);
            list.add(items[i].m_41739_(entry));
        }
        tag.m_128365_("Items", list);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // Every side, and null, gets the same handler over all slots, whereas the game's furnace
        // gives each face its own slots: input on top, fuel on the sides and the result below.
        return cap == ForgeCapabilities.ITEM_HANDLER ? handler.cast() : super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        handler.invalidate();
    }

    /** Forge's plain wrapper: insertion honours m_7013_ and the stack limits; any slot can be emptied. */
    private class Handler implements IItemHandler {
        public int getSlots() { return m_6643_(); }

        public ItemStack getStackInSlot(int slot) { return m_8020_(slot); }

        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (stack.m_41619_() || !m_7013_(slot, stack)) return stack;
            ItemStack current = m_8020_(slot);
            int room = Math.min(m_6893_(), stack.m_41741_());
            if (!current.m_41619_()) {
                if (!ItemStack.m_150942_(current, stack)) return stack;
                room -= current.m_41613_();
            }
            if (room <= 0) return stack;
            int moved = Math.min(room, stack.m_41613_());
            if (!simulate) {
                m_6836_(slot, ItemHandlerHelper.copyStackWithSize(stack, current.m_41619_() ? moved : current.m_41613_() + moved));
            }
            return moved >= stack.m_41613_() ? ItemStack.f_41583_ : ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - moved);
        }

        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack current = m_8020_(slot);
            if (amount <= 0 || current.m_41619_()) return ItemStack.f_41583_;
            int taken = Math.min(amount, current.m_41613_());
            if (!simulate) m_6836_(slot, ItemHandlerHelper.copyStackWithSize(current, current.m_41613_() - taken));
            return ItemHandlerHelper.copyStackWithSize(current, taken);
        }

        public int getSlotLimit(int slot) { return m_6893_(); }

        public boolean isItemValid(int slot, ItemStack stack) { return m_7013_(slot, stack); }
    }
}
