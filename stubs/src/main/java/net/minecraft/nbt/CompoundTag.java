// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.util.*;
import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    /**
     * A LinkedHashMap keeps keys in insertion order, so iteration, SNBT text and binary output
     * follow put order; vanilla stores them in a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte m_7060_() { return 10; }
    @Override public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }

    @Nullable public Tag m_128365_(String key, Tag tag) { return tags.put(key, Objects.requireNonNull(tag, "null tag for " + key)); }
    public void m_128344_(String key, byte v) { tags.put(key, new ByteTag(v)); }
    public void m_128405_(String key, int v) { tags.put(key, new IntTag(v)); }
    public void m_128356_(String key, long v) { tags.put(key, new LongTag(v)); }
    public void m_128350_(String key, float v) { tags.put(key, new FloatTag(v)); }
    public void m_128347_(String key, double v) { tags.put(key, new DoubleTag(v)); }
    public void m_128359_(String key, String v) { tags.put(key, new StringTag(v)); }
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }
    public void m_128362_(String key, UUID id) { tags.put(key, NbtUtils.m_129226_(id)); }

    @Nullable public Tag m_128423_(String key) { return tags.get(key); }
    public byte m_128435_(String key) { Tag t = tags.get(key); return t == null ? 0 : t.m_7060_(); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** Type 99 matches any numeric tag. */
    public boolean m_128425_(String key, int type) {
        int t = m_128435_(key);
        return t == type || (type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE);
    }
    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.size() == 4; }
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); }

    /**
     * Decimal values are narrowed with Number's casts, which truncate toward zero (-1.5 gives -1),
     * while vanilla floors them (-1.5 gives -2).
     */
    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.m_8103_() : 0; }
    public byte m_128445_(String key) { return num(key).byteValue(); }
    public int m_128451_(String key) { return num(key).intValue(); }
    public long m_128454_(String key) { return num(key).longValue(); }
    public float m_128457_(String key) { return num(key).floatValue(); }
    public double m_128459_(String key) { return num(key).doubleValue(); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
    /** Absent or of another type: a fresh, detached empty tag. */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** Absent, or holding elements of another type: a fresh empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }

    public void m_128473_(String key) { tags.remove(key); }
    public Set<String> m_128431_() { return tags.keySet(); }
    public boolean m_128456_() { return tags.isEmpty(); }

    @Override public boolean equals(Object o) { return this == o || (o instanceof CompoundTag c && c.tags.equals(tags)); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringJoiner j = new StringJoiner(",", "{", "}");
        tags.forEach((k, v) -> j.add((k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)) + ":" + v));
        return j.toString();
    }
}
