// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * There are no listeners here, and m_6596_ stays Container's empty default, whereas Minecraft's
 * SimpleContainer notifies each added listener from it.
 */
public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public SimpleContainer(ItemStack... stacks) {
        this.items = Arrays.copyOf(stacks, stacks.length);
    }

    @Override public int m_6643_() { return items.length; }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(count);
        if (stack.m_41619_()) items[slot] = ItemStack.f_41583_;
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        items[slot] = ItemStack.f_41583_;
        return stack;
    }

    @Override
    public void m_6211_() {
        Arrays.fill(items, ItemStack.f_41583_);
        m_6596_();
    }

    /** Takes up to count of the item, last slot first; returns what was taken. */
    public ItemStack m_19170_(Item item, int count) {
        // The result is the first split piece, so it keeps that piece's tag, whereas Minecraft
        // returns a new stack of the item.
        ItemStack taken = ItemStack.f_41583_;
        for (int i = items.length - 1; i >= 0 && (taken.m_41619_() || taken.m_41613_() < count); i--) {
            ItemStack s = items[i];
            if (s.m_41619_() || !s.m_150930_(item)) continue;
            int want = count - (taken.m_41619_() ? 0 : taken.m_41613_());
            ItemStack part = s.m_41620_(want);
            if (s.m_41619_()) items[i] = ItemStack.f_41583_;
            if (taken.m_41619_()) taken = part; else taken.m_41769_(part.m_41613_());
        }
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }

    /** Merges into matching stacks, then empty slots; returns what did not fit. */
    public ItemStack m_19173_(ItemStack stack) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack left = stack.m_41777_();
        for (int i = 0; i < items.length && !left.m_41619_(); i++) {
            ItemStack s = items[i];
            if (!s.m_41619_() && ItemStack.m_150942_(s, left)) {
                int room = Math.min(m_6893_(), s.m_41741_()) - s.m_41613_();
                int move = Math.min(room, left.m_41613_());
                if (move > 0) {
                    s.m_41769_(move);
                    left.m_41774_(move);
                    m_6596_();
                }
            }
        }
        // The remainder is split over as many empty slots as it needs, whereas Minecraft puts one
        // copy of it into the first empty slot only.
        for (int i = 0; i < items.length && !left.m_41619_(); i++) {
            if (items[i].m_41619_()) {
                ItemStack put = left.m_41777_();
                put.m_41764_(Math.min(left.m_41613_(), Math.min(m_6893_(), left.m_41741_())));
                items[i] = put;
                left.m_41774_(put.m_41613_());
                m_6596_();
            }
        }
        return left.m_41619_() ? ItemStack.f_41583_ : left;
    }

    public boolean m_19183_(ItemStack stack) {
        for (ItemStack s : items) {
            if (s.m_41619_()) return true;
            if (ItemStack.m_150942_(s, stack) && s.m_41613_() < Math.min(m_6893_(), s.m_41741_())) return true;
        }
        return false;
    }

    public ListTag m_7927_() {
        ListTag list = new ListTag();
        for (ItemStack s : items) if (!s.m_41619_()) list.add(s.m_41739_(new CompoundTag()));
        return list;
    }

    /** Loading replaces the contents; stacks are added back in list order. */
    public void m_7797_(ListTag list) {
        Arrays.fill(items, ItemStack.f_41583_);
        for (Tag t : list) {
            if (!(t instanceof CompoundTag c)) continue;
            ItemStack s = ItemStack.m_41712_(c);
            if (!s.m_41619_()) m_19173_(s);
        }
    }

    @Override
    public String toString() {
        return Arrays.toString(items);
    }
}
