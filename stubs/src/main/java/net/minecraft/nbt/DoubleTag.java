// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double value;
    public DoubleTag(double value) { this.value = value; }
    @Override public byte m_7060_() { return 6; }
    @Override public Number m_8103_() { return value; }
    @Override public String toString() { return value + "d"; }
}
