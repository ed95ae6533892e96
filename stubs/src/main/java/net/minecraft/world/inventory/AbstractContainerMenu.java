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
    private static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    @Nullable private final MenuType<?> menuType;
    private final List<ContainerData> dataContainers = new ArrayList<>();
    private final List<Integer> dataIndices = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private final List<ContainerListener> listeners = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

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
        slot.f_40219_ = f_38839_.size();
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
        for (int i = 0; i < f_38839_.size(); i++) listener.m_7934_(this, i, lastSlots.get(i).m_41777_());
        for (int i = 0; i < lastData.size(); i++) listener.m_142153_(this, i, lastData.get(i));
    }

    public void m_38943_(ContainerListener listener) {
        listeners.remove(listener);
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

    public ItemStack m_142621_() { return carried; }
    public void m_142503_(ItemStack stack) { carried = stack; }

    // ---- closing

    public void m_6877_(Player player) {
        if (!carried.m_41619_() && !player.f_19853_.f_46443_) {
            giveBack(player, carried);
            carried = ItemStack.f_41583_;
        }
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

    // ---- clicks, as the client's game mode sends them

    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        switch (type) {
            case PICKUP -> pickup(slotId, button, player);
            case QUICK_MOVE -> {
                if (slotId < 0) return;
                Slot slot = f_38839_.get(slotId);
                if (!slot.m_8010_(player)) return;
                // Repeats while each pass moved the same kind of item out, as a shift-click does.
                ItemStack moved = m_7648_(player, slotId);
                for (int guard = 0; guard < 64 && !moved.m_41619_() && moved.m_41720_() == slot.m_7993_().m_41720_(); guard++) {
                    moved = m_7648_(player, slotId);
                }
            }
            case SWAP -> swap(slotId, button, player);
            case THROW -> {
                if (slotId < 0 || !carried.m_41619_()) return;
                Slot slot = f_38839_.get(slotId);
                ItemStack taken = slot.m_150647_(button == 0 ? 1 : slot.m_7993_().m_41613_(), Integer.MAX_VALUE, player);
                if (!taken.m_41619_()) player.m_36176_(taken, true);
            }
            case CLONE -> {
                if (slotId < 0 || !player.m_150110_().f_35937_ || !carried.m_41619_()) return;
                ItemStack here = f_38839_.get(slotId).m_7993_();
                if (here.m_41619_()) return;
                carried = here.m_41777_();
                carried.m_41764_(carried.m_41741_());
            }
            case PICKUP_ALL -> {
                if (carried.m_41619_()) return;
                for (Slot slot : f_38839_) {
                    if (carried.m_41613_() >= carried.m_41741_()) break;
                    ItemStack here = slot.m_7993_();
                    if (here.m_41619_() || !ItemStack.m_150942_(here, carried)) continue;
                    ItemStack taken = slot.m_150647_(here.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                    carried.m_41769_(taken.m_41613_());
                }
            }
            case QUICK_CRAFT -> {
                // Drag-splitting across slots is not modelled.
            }
        }
        m_38946_();
    }

    private void pickup(int slotId, int button, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (carried.m_41619_()) return;
            player.m_36176_(button == 0 ? carried : carried.m_41620_(1), true);
            if (button == 0) carried = ItemStack.f_41583_;
            return;
        }
        if (slotId < 0) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack here = slot.m_7993_();
        if (here.m_41619_()) {
            if (!carried.m_41619_()) carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
        } else if (carried.m_41619_()) {
            int amount = button == 0 ? here.m_41613_() : (here.m_41613_() + 1) / 2;
            carried = slot.m_150647_(amount, Integer.MAX_VALUE, player);
        } else if (slot.m_5857_(carried)) {
            if (ItemStack.m_150942_(here, carried)) {
                carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
            } else if (carried.m_41613_() <= slot.m_5866_(carried) && slot.m_8010_(player)) {
                ItemStack held = carried;
                carried = here;
                slot.m_5852_(held);
            }
        } else if (ItemStack.m_150942_(here, carried)) {
            // An output slot: take its whole stack onto the carried one when it fits.
            int room = carried.m_41741_() - carried.m_41613_();
            if (room >= here.m_41613_()) {
                ItemStack taken = slot.m_150647_(here.m_41613_(), room, player);
                carried.m_41769_(taken.m_41613_());
            }
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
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
            slot.m_5852_(hotbar);
            inv.m_6836_(button, here);
            slot.m_142406_(player, here);
        }
    }
}
