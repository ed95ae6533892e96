// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = emptyList(36);
    public final List<ItemStack> f_35975_ = emptyList(4);
    public final List<ItemStack> f_35976_ = emptyList(1);
    private final List<List<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    @Override public int m_6643_() { return 41; }

    @Override
    public ItemStack m_8020_(int slot) {
        for (List<ItemStack> list : compartments) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (List<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public void m_6211_() {
        for (List<ItemStack> list : compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.f_41583_);
    }

    // Moves as much of the stack as fits into the main slots (merging first) and shrinks it by
    // that amount; creative players swallow the rest. True when anything went in.
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        // Vanilla merges into the selected slot, then the offhand, before the other main slots;
        // here only main slots are tried, in order.
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack s = f_35974_.get(i);
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack) && s.m_41613_() < s.m_41741_()) {
                int move = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                s.m_41769_(move);
                stack.m_41774_(move);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int move = Math.min(stack.m_41613_(), stack.m_41741_());
                f_35974_.set(i, stack.m_41620_(move));
            }
        }
        if (!stack.m_41619_() && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    /**
     * Slots are written as a flat index (36-39 armour, 40 offhand); vanilla writes a byte with
     * armour at 100-103 and offhand at 150, and entries in that layout are dropped by the load
     * below.
     */
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("Slot", i);
            list.add(s.m_41739_(tag));
        }
        return list;
    }

    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            m_6836_(tag.m_128451_("Slot"), ItemStack.m_41712_(tag));
        }
    }
}
