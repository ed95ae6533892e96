// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.util.Arrays;

public class LongArrayTag implements Tag {
    private final long[] data;
    public LongArrayTag(long[] data) { this.data = data; }
    public long[] m_128851_() { return data; }
    public int size() { return data.length; }
    @Override public byte m_7060_() { return 12; }
    @Override public Tag m_6426_() { return new LongArrayTag(data.clone()); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append("L");
        return b.append(']').toString();
    }
}
