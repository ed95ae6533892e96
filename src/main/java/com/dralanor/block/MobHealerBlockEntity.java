/*
 * Runs a two-slot healing machine: each server tick it burns fuel from slot 1 into charge, then
 * spends charge as progress toward fully healing the stored partner whose catcher sits in slot 0.
 * It also periodically spends charge healing nearby mobs. Progress is tied to the partner's UUID,
 * so a different catcher restarts it. The data object exposes progress, required, charge and the
 * charge cap to the open menu. Automation sees the same stacks through a wrapper that limits
 * extraction. Every change to the slots runs m_6596_ through the change callback.
 */
package com.dralanor.block;

import com.dralanor.config.DralanorConfig;
import com.dralanor.item.MobCatcherItem;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.ModBlockEntities;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;

public class MobHealerBlockEntity extends BlockEntity implements MenuProvider {
    public static final int MAX_CHARGE = 400;

    /**
     * Slot 0 holds a catcher and slot 1 holds fuel; every content change calls m_6596_ on this
     * block entity.
     */
    private final HealerItems items = new HealerItems(this::m_6596_);
    /**
     * Built lazily and wraps the same HealerItems, so automation and the menu work on the same
     * stacks.
     */
    private final LazyOptional<IItemHandler> automation = LazyOptional.of(() -> new AutomationHandler(items));
    private int charge;
    /**
     * Charge spent so far toward required; only meaningful while progressFor names the partner
     * being healed.
     */
    private int progress;
    private int required;
    @Nullable
    private UUID progressFor;
    /**
     * Index 0 is progress, 1 is required, 2 is charge, and any other index reads MAX_CHARGE;
     * writes to index 3 or higher are ignored.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> required;
                case 2 -> charge;
                default -> MAX_CHARGE;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            switch (index) {
                case 0 -> progress = value;
                case 1 -> required = value;
                case 2 -> charge = value;
                default -> {
                }
            }
        }

        @Override
        public int m_6499_() {
            return 4;
        }
    };

    public MobHealerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MOB_HEALER.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MobHealerBlockEntity healer) {
        healer.tick((ServerLevel) level, pos, state);
    }

    private void tick(ServerLevel level, BlockPos pos, BlockState state) {
        boolean active = false;
        refuel(level, pos);

        ItemStack catcher = items.getStackInSlot(0);
        UUID id = CatcherData.partnerId(catcher);
        PartnerRecord record = id == null ? null : PartnerManager.registry(level.m_7654_()).get(id);
        // Healing only runs when the catcher names a partner with a registry record, that record
        // is not flagged active, the catcher is its current link, and the partner is hurt or
        // marked injured.
        if (record != null && !record.active && CatcherData.isCurrentLink(catcher, record) && needsHealing(record)) {
            // Moving to a different partner resets progress; the same partner keeps its progress,
            // including across a save, because progressFor is stored.
            if (!id.equals(progressFor)) {
                progressFor = id;
                progress = 0;
            }
            // Scales with the partner's max health with a floor of 10, falling back to 20 when max
            // health is zero or less; for example maxHealth 30 gives 30, and maxHealth 6 gives 10.
            required = Math.max(10, Mth.m_14167_(record.maxHealth > 0.0F ? record.maxHealth : 20.0F));
            if (charge > 0) {
                // Capped by the configured per-tick rate, by the charge left and by the gap to
                // required; for example rate 4, charge 3, required 20, progress 18 gives a step of
                // 2.
                int step = Math.min(DralanorConfig.SERVER.healerChargePerTick.get(), Math.min(charge, required - progress));
                progress += step;
                charge -= step;
                active = true;
                m_6596_();
            }
            // On completion the stored partner is healed, the catcher's cached values are
            // rewritten, and the stack is put back so the change callback fires and the automation
            // wrapper sees the healed cache.
            if (progress >= required) {
                PartnerManager.healStored(level.m_7654_(), record, 1.0F);
                CatcherData.writeCache(catcher, record);
                items.setStackInSlot(0, catcher);
                level.m_5594_(null, pos, SoundEvents.f_12275_, SoundSource.BLOCKS, 0.6F, 1.8F);
                level.m_8767_(ParticleTypes.f_123750_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 8, 0.3, 0.2, 0.3, 0.0);
                progress = 0;
                required = 0;
                progressFor = null;
            }
        } else if (progressFor != null || required != 0) {
            progress = 0;
            required = 0;
            progressFor = null;
        }

        // Runs once every 40 ticks, with the phase shifted by a value taken from the position so
        // different healers fire on different ticks.
        if ((level.m_46467_() + pos.m_121878_()) % 40L == 0L) active |= healArea(level, pos);
        // Only writes the block state when ACTIVE actually changes.
        if (state.m_61143_(MobHealerBlock.ACTIVE) != active) level.m_7731_(pos, state.m_61124_(MobHealerBlock.ACTIVE, active), 3);
    }

    private static boolean needsHealing(PartnerRecord record) {
        // The 0.01 margin treats health a hair under max (for example 19.995 of 20) as healed.
        return record.injured || record.health < record.maxHealth - 0.01F;
    }

    private void refuel(ServerLevel level, BlockPos pos) {
        if (charge >= MAX_CHARGE) return;
        ItemStack fuel = items.getStackInSlot(1);
        int value = HealingValues.of(fuel);
        // Only burn fuel when it fits, unless the charge is nearly empty.
        if (value <= 0 || charge + value > MAX_CHARGE && charge >= 20) return;
        // Read before shrinking, because shrinking the last item leaves an empty stack.
        ItemStack remainder = fuel.hasCraftingRemainingItem() ? fuel.getCraftingRemainingItem() : ItemStack.f_41583_;
        fuel.m_41774_(1);
        // Any value above the cap is lost; for example charge 10 with a fuel worth 500 still burns
        // it, since charge is under 20, and ends at 400.
        charge = Math.min(MAX_CHARGE, charge + value);
        if (!remainder.m_41619_()) {
            // The remainder takes the fuel slot only if that slot just emptied; otherwise it is
            // dropped above the block.
            if (fuel.m_41619_()) items.setStackInSlot(1, remainder);
            else Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, remainder);
        }
        m_6596_();
    }

    private boolean healArea(ServerLevel level, BlockPos pos) {
        int radius = DralanorConfig.SERVER.healerAreaRadius.get();
        // Each mob healed costs 2 charge. Candidates are living mobs below max health that are
        // partners or are not Enemy. With charge 5 and three candidates, two get 2 health each and
        // charge ends at 1.
        if (radius <= 0 || charge < 2) return false;
        List<Mob> mobs = level.m_6443_(Mob.class, new AABB(pos).m_82400_(radius),
                m -> m.m_6084_() && m.m_21223_() < m.m_21233_()
                        && (PartnerManager.isPartner(m) || !(m instanceof Enemy)));
        boolean healed = false;
        for (Mob mob : mobs) {
            if (charge < 2) break;
            mob.m_5634_(2.0F);
            charge -= 2;
            healed = true;
            level.m_8767_(ParticleTypes.f_123750_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() + 0.2, mob.m_20189_(), 1, 0.2, 0.1, 0.2, 0.0);
        }
        if (healed) m_6596_();
        return healed;
    }

    public void dropContents() {
        // Spills both slots at the block's corner; with no level nothing happens.
        if (f_58857_ == null) return;
        for (int i = 0; i < items.getSlots(); i++) {
            Containers.m_18992_(f_58857_, f_58858_.m_123341_(), f_58858_.m_123342_(), f_58858_.m_123343_(), items.getStackInSlot(i));
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Items", items.serializeNBT());
        tag.m_128405_("Charge", charge);
        tag.m_128405_("Progress", progress);
        if (progressFor != null) tag.m_128362_("ProgressFor", progressFor);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Missing keys load as 0 for the ints and null for ProgressFor.
        items.deserializeNBT(tag.m_128469_("Items"));
        charge = tag.m_128451_("Charge");
        progress = tag.m_128451_("Progress");
        progressFor = tag.m_128403_("ProgressFor") ? tag.m_128342_("ProgressFor") : null;
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The same restricted automation handler is returned for every side, including null.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return automation.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidated so neighbours holding the capability drop it when this block entity goes
        // away.
        automation.invalidate();
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.dralanor.mob_healer");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        // The menu gets the live items and data, and the access is bound to this position for the
        // distance check.
        return new MobHealerMenu(id, inventory, items, data, ContainerLevelAccess.m_39289_(player.f_19853_, f_58858_));
    }

    /**
     * Slot 0 takes only a filled MobCatcherItem, one at a time; slot 1 takes up to 64 of anything
     * with a positive healing value. setStackInSlot skips these checks, which is how a fuel
     * remainder ends up in slot 1.
     */
    public static class HealerItems extends ItemStackHandler {
        private final Runnable onChange;

        public HealerItems(Runnable onChange) {
            super(2);
            this.onChange = onChange;
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            if (slot == 0) return stack.m_41720_() instanceof MobCatcherItem && CatcherData.isFilled(stack);
            return HealingValues.of(stack) > 0;
        }

        @Override
        public int getSlotLimit(int slot) {
            return slot == 0 ? 1 : 64;
        }

        @Override
        protected void onContentsChanged(int slot) {
            onChange.run();
        }
    }

    /**
     * Passes every call through to HealerItems except extraction, which it restricts.
     */
    private record AutomationHandler(HealerItems items) implements IItemHandler {
        @Override
        public int getSlots() {
            return items.getSlots();
        }

        @Override
        @NotNull
        public ItemStack getStackInSlot(int slot) {
            return items.getStackInSlot(slot);
        }

        @Override
        @NotNull
        public ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
            return items.insertItem(slot, stack, simulate);
        }

        @Override
        @NotNull
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Fuel can be inserted by automation but never pulled back out; a burnt fuel's
            // remainder left in the fuel slot can, so new fuel fits again.
            if (slot != 0) return HealingValues.of(items.getStackInSlot(slot)) > 0 ? ItemStack.f_41583_ : items.extractItem(slot, amount, simulate);
            ItemStack stack = items.getStackInSlot(0);
            // Automation may only pull out a catcher whose partner is fully healed.
            if (CatcherData.cachedInjured(stack) || CatcherData.cachedHealth(stack) < CatcherData.cachedMaxHealth(stack) - 0.01F) return ItemStack.f_41583_;
            return items.extractItem(slot, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            return items.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return items.isItemValid(slot, stack);
        }
    }
}
