// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.nbt;

/** Numeric tags are immutable, so copy() hands back the same tag. */
public abstract class NumericTag implements Tag {
    public abstract Number m_8103_();
    @Override public Tag m_6426_() { return this; }
    @Override public String m_7916_() { return m_8103_().toString(); }
    @Override public boolean equals(Object o) {
        return o instanceof NumericTag n && n.m_7060_() == m_7060_() && n.m_8103_().equals(m_8103_());
    }
    @Override public int hashCode() { return m_8103_().hashCode(); }
}
