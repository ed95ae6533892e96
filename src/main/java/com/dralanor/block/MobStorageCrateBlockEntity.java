/*
 * Stores up to 27 MobCatcherItem stacks behind a menu, and gives automation the same handler with
 * no extra limits for every side. Each slot change marks the block entity changed and, on the
 * server, notifies neighbouring blocks. That notice lets comparators re-read a signal that grows
 * with the number of filled catchers.
 */
package com.dralanor.block;

import com.dralanor.item.MobCatcherItem;
import com.dralanor.partner.CatcherData;
import com.dralanor.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;

public class MobStorageCrateBlockEntity extends BlockEntity implements MenuProvider {
    public static final int SLOTS = 27;

    private final CatcherSlots items = new CatcherSlots(SLOTS, this::onChanged);
    /**
     * Exposes the handler itself, so automation may insert or extract any catcher freely.
     */
    private final LazyOptional<IItemHandler> capability = LazyOptional.of(() -> items);

    public MobStorageCrateBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MOB_STORAGE_CRATE.get(), pos, state);
    }

    private void onChanged() {
        m_6596_();
        // The neighbour notice is sent only on the server.
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
    }

    public int comparatorSignal() {
        int filled = 0;
        for (int i = 0; i < SLOTS; i++) {
            // Only filled catchers count; empty catchers in a slot add nothing.
            if (CatcherData.isFilled(items.getStackInSlot(i))) filled++;
        }
        // Integer scaling to 1 to 15: 1 filled gives 1, 14 gives 1 + 196 / 27 = 8, and all 27 give
        // 15.
        return filled == 0 ? 0 : 1 + filled * 14 / SLOTS;
    }

    public void dropContents() {
        if (f_58857_ == null) return;
        for (int i = 0; i < SLOTS; i++) {
            // Each slot is spilled at the block's corner; nothing happens with no level.
            Containers.m_18992_(f_58857_, f_58858_.m_123341_(), f_58858_.m_123342_(), f_58858_.m_123343_(), items.getStackInSlot(i));
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Items", items.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.deserializeNBT(tag.m_128469_("Items"));
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) return capability.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        capability.invalidate();
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.dralanor.mob_storage_crate");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new MobStorageCrateMenu(id, inventory, items, ContainerLevelAccess.m_39289_(player.f_19853_, f_58858_));
    }

    public static class CatcherSlots extends ItemStackHandler {
        private final Runnable onChange;

        public CatcherSlots(int size, Runnable onChange) {
            super(size);
            this.onChange = onChange;
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // Accepts any catcher, filled or empty, in every slot, with the handler's default
            // stack limit.
            return stack.m_41720_() instanceof MobCatcherItem;
        }

        @Override
        protected void onContentsChanged(int slot) {
            onChange.run();
        }
    }
}
