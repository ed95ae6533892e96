// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte value;
    public ByteTag(byte value) { this.value = value; }
    @Override public byte m_7060_() { return 1; }
    @Override public Number m_8103_() { return value; }
    @Override public String toString() { return value + "b"; }
}
