// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.util.Arrays;

public class ByteArrayTag implements Tag {
    private final byte[] data;
    public ByteArrayTag(byte[] data) { this.data = data; }
    public byte[] m_128227_() { return data; }
    public int size() { return data.length; }
    @Override public byte m_7060_() { return 7; }
    @Override public Tag m_6426_() { return new ByteArrayTag(data.clone()); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append("B");
        return b.append(']').toString();
    }
}
