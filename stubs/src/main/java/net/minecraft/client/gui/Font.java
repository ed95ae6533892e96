// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

// No glyphs: every character is 6 px wide, and drawing only records the text, so a test can read
// what a frame showed (Minecraft.render() clears the record first).
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final List<String> drawn = new ArrayList<>();

    private int draw(String text, float x) {
        drawn.add(text);
        return (int) x + m_92895_(text);
    }

    public int m_92889_(PoseStack pose, Component text, float x, float y, int color) {
        return draw(text.getString(), x);
    }

    public int m_92883_(PoseStack pose, String text, float x, float y, int color) {
        return draw(text, x);
    }

    public int m_92877_(PoseStack pose, FormattedCharSequence text, float x, float y, int color) {
        return draw(plain(text), x);
    }

    public int m_92763_(PoseStack pose, Component text, float x, float y, int color) {
        return draw(text.getString(), x);
    }

    public int m_92744_(PoseStack pose, FormattedCharSequence text, float x, float y, int color) {
        return draw(plain(text), x);
    }

    /**
     * Every code point counts, § formatting codes included; the game's width skips those codes, so
     * "§aHi" is 24 px here but only the width of "Hi" there.
     */
    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(plain(text));
    }

    // Greedy word wrap; a word longer than the width is cut.
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> out = new ArrayList<>();
        // Styles are lost: each line is rebuilt from plain text, whereas the game's wrapping keeps
        // the style of every part.
        for (String para : plain(text).split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                while (word.length() > perLine) {
                    if (line.length() > 0) out.add(seq(line.toString()));
                    line.setLength(0);
                    out.add(seq(word.substring(0, perLine)));
                    word = word.substring(perLine);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                    out.add(seq(line.toString()));
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            out.add(seq(line.toString()));
        }
        return out;
    }

    public FormattedText m_92854_(FormattedText text, int maxWidth) {
        String s = plain(text);
        int n = Math.max(0, Math.min(s.length(), maxWidth / CHAR_WIDTH));
        return FormattedText.m_130775_(s.substring(0, n));
    }

    private static FormattedCharSequence seq(String s) {
        return Language.m_128107_().m_5536_(FormattedText.m_130775_(s));
    }

    private static String plain(FormattedText text) {
        return text.getString();
    }

    private static String plain(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
