// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    @Nullable private final MenuType<?> menuType;
    private final List<ContainerData> dataContainers = new ArrayList<>();
    private final List<Integer> dataIndices = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private final List<ContainerListener> listeners = new ArrayList<>();

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    // ---- building

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        for (int i = 0; i < data.m_6499_(); i++) {
            dataContainers.add(data);
            dataIndices.add(i);
            lastData.add(0);
        }
    }

    protected static void m_38886_(ContainerData data, int size) {
        if (data.m_6499_() < size) {
            throw new IllegalArgumentException("Container data count " + data.m_6499_() + " is smaller than expected " + size);
        }
    }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    // ---- syncing: listeners hear about every changed slot and data value

    /** A new listener is first told the whole current state. */
    public void m_38893_(ContainerListener listener) {
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        m_38946_();
        // Here a new listener is sent every slot and data value at once; Minecraft's version only
        // adds the listener and broadcasts changes.
        for (int i = 0; i < f_38839_.size(); i++) listener.m_7934_(this, i, lastSlots.get(i).m_41777_());
        for (int i = 0; i < lastData.size(); i++) listener.m_142153_(this, i, lastData.get(i));
    }

    public void m_38946_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            ItemStack last = lastSlots.get(i);
            if (last.m_41613_() != now.m_41613_() || !ItemStack.m_150942_(last, now)) {
                ItemStack copy = now.m_41777_();
                lastSlots.set(i, copy);
                for (ContainerListener l : listeners) l.m_7934_(this, i, copy);
            }
        }
        for (int i = 0; i < dataContainers.size(); i++) {
            int now = dataContainers.get(i).m_6413_(dataIndices.get(i));
            if (lastData.get(i) != now) {
                lastData.set(i, now);
                for (ContainerListener l : listeners) l.m_142153_(this, i, now);
            }
        }
    }

    /** Client side of a data sync: writes one value by its menu-wide data index. */
    public void m_7511_(int index, int value) {
        dataContainers.get(index).m_8050_(dataIndices.get(index), value);
    }

    public void m_6199_(Container container) {
        m_38946_();
    }

    public boolean m_6366_(Player player, int id) {
        return false;
    }

    // ---- closing (no stack is ever carried on the cursor here, so there is nothing to give back)

    public void m_6877_(Player player) {
    }

    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) giveBack(player, container.m_8016_(i));
    }

    private static void giveBack(Player player, ItemStack stack) {
        if (stack.m_41619_()) return;
        // Into the inventory while the player is alive; whatever does not fit is dropped.
        if (player.m_6084_()) player.m_150109_().m_36054_(stack);
        if (!stack.m_41619_()) player.m_36176_(stack, false);
    }

    // ---- moving stacks

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack here = slot.m_7993_();
                if (here.m_41619_() || !ItemStack.m_150942_(stack, here)) continue;
                int max = Math.min(slot.m_6641_(), stack.m_41741_());
                int total = here.m_41613_() + stack.m_41613_();
                if (total <= max) {
                    stack.m_41764_(0);
                    here.m_41764_(total);
                    slot.m_6654_();
                    moved = true;
                } else if (here.m_41613_() < max) {
                    stack.m_41774_(max - here.m_41613_());
                    here.m_41764_(max);
                    slot.m_6654_();
                    moved = true;
                }
            }
        }
        if (!stack.m_41619_()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    // ---- clicks, as the client's game mode sends them (the mod sends only these two kinds)

    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        switch (type) {
            case QUICK_MOVE -> {
                if (slotId < 0) return;
                Slot slot = f_38839_.get(slotId);
                if (!slot.m_8010_(player)) return;
                // Repeats while each pass moved the same kind of item out, as a shift-click does.
                ItemStack moved = m_7648_(player, slotId);
                // The 64-pass cap and the check on item type alone belong to this stub; Minecraft
                // has no cap, and it compares the item and its damage.
                for (int guard = 0; guard < 64 && !moved.m_41619_() && moved.m_41720_() == slot.m_7993_().m_41720_(); guard++) {
                    moved = m_7648_(player, slotId);
                }
            }
            case SWAP -> swap(slotId, button, player);
        }
        m_38946_();
    }

    /** Number keys: swaps the slot with hotbar slot button (40 is the off hand). */
    private void swap(int slotId, int button, Player player) {
        if (slotId < 0) return;
        Inventory inv = player.m_150109_();
        Slot slot = f_38839_.get(slotId);
        ItemStack hotbar = inv.m_8020_(button);
        ItemStack here = slot.m_7993_();
        if (hotbar.m_41619_() && here.m_41619_()) return;
        if (hotbar.m_41619_()) {
            if (!slot.m_8010_(player)) return;
            inv.m_6836_(button, here);
            slot.m_5852_(ItemStack.f_41583_);
            slot.m_142406_(player, here);
        } else if (here.m_41619_()) {
            if (!slot.m_5857_(hotbar)) return;
            int n = Math.min(hotbar.m_41613_(), slot.m_5866_(hotbar));
            slot.m_5852_(hotbar.m_41620_(n));
            if (hotbar.m_41619_()) inv.m_6836_(button, ItemStack.f_41583_);
        } else if (slot.m_8010_(player) && slot.m_5857_(hotbar) && hotbar.m_41613_() <= slot.m_5866_(hotbar)) {
            // When the hotbar stack is larger than the slot allows, this stub swaps nothing.
            // Minecraft puts in as much as fits and sends the slot's old stack to the inventory,
            // dropping it if there is no room.
            slot.m_5852_(hotbar);
            inv.m_6836_(button, here);
            slot.m_142406_(player, here);
        }
    }
}
