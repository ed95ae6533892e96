// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;
    public FloatTag(float value) { this.value = value; }
    @Override public byte m_7060_() { return 5; }
    @Override public Number m_8103_() { return value; }
    @Override public String toString() { return value + "f"; }
}
