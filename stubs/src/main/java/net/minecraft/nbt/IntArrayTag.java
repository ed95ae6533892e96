// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Unlike the real class, a list of IntTag, this holds only the array.
 */
public class IntArrayTag implements Tag {
    private final int[] data;
    public IntArrayTag(int[] data) { this.data = data; }
    public int[] m_128648_() { return data; }
    public int size() { return data.length; }
    @Override public byte m_7060_() { return 11; }
    @Override public Tag m_6426_() { return new IntArrayTag(data.clone()); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]);
        return b.append(']').toString();
    }
}
