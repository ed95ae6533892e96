// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    /** Visits the code points of a plain string, all in one style. */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.m_6411_(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
