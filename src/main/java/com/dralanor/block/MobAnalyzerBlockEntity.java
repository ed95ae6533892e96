/*
 * Stores one filled catcher in a single-slot handler that the menu, the item-handler capability
 * and saved data all share. Each content change runs onChanged, which marks the entity changed
 * and, on the server, passes this block to m_46717_ so the value from comparatorSignal can be read
 * again. The stack is saved and loaded under the "Items" key, and dropContents spills it at the
 * block's position.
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

/** Holds one filled catcher for analysis and exposes it as an item handler and comparator signal. */
public class MobAnalyzerBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * The method reference ties handler changes to this entity; the handler exists before the
     * LazyOptional that wraps it.
     */
    private final AnalyzerSlot items = new AnalyzerSlot(this::onChanged);
    private final LazyOptional<IItemHandler> capability = LazyOptional.of(() -> items);

    public MobAnalyzerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MOB_ANALYZER.get(), pos, state);
    }

    private void onChanged() {
        m_6596_();
        // This is skipped on the client and while the entity has no level yet.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
        }
    }

    /** 1-15 from the cached level of a filled catcher, 0 when the slot holds none. */
    public int comparatorSignal() {
        ItemStack stack = items.getStackInSlot(0);
        if (!CatcherData.isFilled(stack)) return 0;
        // Level 0 gives 1, level 13 gives 1 + 13 / 7 = 2, and any level from 98 up is capped at
        // 15.
        return Math.min(15, 1 + CatcherData.cachedLevel(stack) / 7);
    }

    /** Drops the held catcher at this block's position. */
    public void dropContents() {
        if (f_58857_ != null) {
            Containers.m_18992_(f_58857_, f_58858_.m_123341_(), f_58858_.m_123342_(),
                    f_58858_.m_123343_(), items.getStackInSlot(0));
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
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap,
                                             @Nullable Direction side) {
        // Every side, including a null side, gets the same handler.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return capability.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // After this call, holders of the LazyOptional are told the handler is no longer
        // available.
        capability.invalidate();
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.dralanor.mob_analyzer");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // The menu receives the live handler, so slot edits in it change this entity's storage and
        // fire onChanged.
        return new MobAnalyzerMenu(id, inv, items, ContainerLevelAccess.m_39289_(player.f_19853_, f_58858_));
    }

    public static class AnalyzerSlot extends ItemStackHandler {
        private final Runnable onChange;

        public AnalyzerSlot(Runnable onChange) {
            // A single slot is paired with a limit of 1 below, so the handler never holds more
            // than one catcher.
            super(1);
            this.onChange = onChange;
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // Only filled catchers are accepted.
            return stack.m_41720_() instanceof MobCatcherItem && CatcherData.isFilled(stack);
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            onChange.run();
        }
    }
}
