// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(ComponentContents contents) { this.contents = contents; }
    public static MutableComponent m_237204_(ComponentContents contents) { return new MutableComponent(contents); }

    @Override public Style m_7383_() { return style; }
    @Override public ComponentContents m_214077_() { return contents; }
    @Override public List<Component> m_7360_() { return siblings; }

    public MutableComponent m_6270_(Style s) { style = s; return this; }
    public MutableComponent m_130938_(UnaryOperator<Style> op) { return m_6270_(op.apply(style)); }
    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.m_131157_(f)); }
    public MutableComponent m_130944_(ChatFormatting... fs) { return m_6270_(style.m_131152_(fs)); }
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent c && c.contents.equals(contents) && c.style.equals(style) && c.siblings.equals(siblings));
    }
    @Override public int hashCode() { return Objects.hash(contents, style, siblings); }
    /**
     * Gives the plain text here; vanilla's toString prints a debug form with contents, siblings
     * and style.
     */
    @Override public String toString() { return getString(); }
}
