// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list whose elements all share one tag type (set by the first element added). */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    @Override public byte m_7060_() { return 9; }
    public int m_7264_() { return type; }
    @Override public ListTag m_6426_() {
        ListTag l = new ListTag();
        l.type = type;
        for (Tag t : list) l.list.add(t.m_6426_());
        return l;
    }

    @Override public int size() { return list.size(); }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public Tag set(int i, Tag tag) { check(tag); return list.set(i, tag); }
    @Override public void add(int i, Tag tag) { check(tag); list.add(i, tag); }
    @Override public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = 0;
        return t;
    }
    private void check(Tag tag) {
        if (tag.m_7060_() == 0) throw new UnsupportedOperationException("Trying to add an end tag to a list");
        if (type == 0 || list.isEmpty()) type = tag.m_7060_();
        else if (type != tag.m_7060_()) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
    }

    public CompoundTag m_128728_(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public String m_128778_(int i) { return i >= 0 && i < size() ? (get(i) instanceof StringTag s ? s.m_7916_() : get(i).toString()) : ""; }
    public float m_128775_(int i) { return i >= 0 && i < size() && get(i) instanceof FloatTag n ? n.m_8103_().floatValue() : 0f; }
    public double m_128772_(int i) { return i >= 0 && i < size() && get(i) instanceof DoubleTag n ? n.m_8103_().doubleValue() : 0.0; }

    @Override public boolean equals(Object o) { return this == o || (o instanceof ListTag l && l.list.equals(list)); }
    @Override public int hashCode() { return list.hashCode(); }
    /**
     * Commas are joined by a plain text replace, so a string element containing ", " also loses
     * that space here; the real class writes SNBT, where quoted strings keep their text.
     */
    @Override public String toString() { return list.toString().replace(", ", ","); }
}
