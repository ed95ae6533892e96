// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.network.chat;

import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

/** Immutable: every with* call returns a new style. Null flags mean "inherit"; colours are the 16 named ones. */
public class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null, null);

    /**
     * Minecraft's own Style keeps a TextColor here, which also allows any RGB value, and also
     * holds an insertion string and a font; this stub has neither of those.
     */
    @Nullable final ChatFormatting color;
    @Nullable final Boolean bold, italic, underlined, strikethrough, obfuscated;
    @Nullable final ClickEvent clickEvent;
    @Nullable final HoverEvent hoverEvent;

    Style(@Nullable ChatFormatting color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined,
          @Nullable Boolean strikethrough, @Nullable Boolean obfuscated, @Nullable ClickEvent click, @Nullable HoverEvent hover) {
        this.color = color; this.bold = bold; this.italic = italic; this.underlined = underlined;
        this.strikethrough = strikethrough; this.obfuscated = obfuscated; this.clickEvent = click; this.hoverEvent = hover;
    }

    @Nullable public ClickEvent m_131182_() { return clickEvent; }

    public Style m_131140_(@Nullable ChatFormatting c) { return new Style(c != null && c.m_126664_() ? c : null, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent); }
    public Style m_131136_(@Nullable Boolean v) { return new Style(color, v, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent); }
    public Style m_131155_(@Nullable Boolean v) { return new Style(color, bold, v, underlined, strikethrough, obfuscated, clickEvent, hoverEvent); }
    public Style m_131162_(@Nullable Boolean v) { return new Style(color, bold, italic, v, strikethrough, obfuscated, clickEvent, hoverEvent); }
    public Style m_131142_(@Nullable ClickEvent e) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, e, hoverEvent); }
    public Style m_131144_(@Nullable HoverEvent e) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, e); }
    /** A colour replaces the colour; a format flag is switched on; RESET clears everything. */
    public Style m_131157_(ChatFormatting f) {
        return switch (f) {
            case BOLD -> m_131136_(true);
            case ITALIC -> m_131155_(true);
            case UNDERLINE -> m_131162_(true);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated, clickEvent, hoverEvent);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true, clickEvent, hoverEvent);
            case RESET -> f_131099_;
            default -> m_131140_(f);
        };
    }
    public Style m_131152_(ChatFormatting... fs) {
        Style s = this;
        for (ChatFormatting f : fs) s = s.m_131157_(f);
        return s;
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Style s && s.color == color && Objects.equals(s.bold, bold) && Objects.equals(s.italic, italic)
                && Objects.equals(s.underlined, underlined) && Objects.equals(s.strikethrough, strikethrough)
                && Objects.equals(s.obfuscated, obfuscated) && Objects.equals(s.clickEvent, clickEvent) && Objects.equals(s.hoverEvent, hoverEvent));
    }
    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent); }
    @Override public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", click=" + clickEvent + ", hover=" + hoverEvent + "}";
    }
}
