// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([-#+0,(]*\\d*(?:\\.\\d+)?)([a-zA-Z%])");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object... args) { this.key = key; this.args = args; }

    public String m_237508_() { return key; }
    public Object[] m_237523_() { return args; }

    /** The lang entry for the key (the key itself when missing) with %s, %n$s, %d and %% filled in. */
    @Override public String text() {
        String pattern = Language.m_128107_().m_6834_(key);
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(3).equals("%")) replacement = "%";
            else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the given arguments leaves the placeholder text as it is here,
                // whereas Minecraft treats it as a format error and shows the whole lang string
                // unformatted.
                replacement = index >= 0 && index < args.length ? format(args[index], m.group(2), m.group(3)) : m.group();
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String format(Object arg, String flags, String conversion) {
        if (arg instanceof Component c) return c.getString();
        if (conversion.equals("s") && flags.isEmpty()) return String.valueOf(arg);
        try {
            // Here other conversions such as %d go through String.format, whereas Minecraft
            // accepts only %s and %% and falls back to the raw lang string for anything else.
            return String.format(Locale.ROOT, "%" + flags + conversion, arg);
        } catch (IllegalFormatException e) {
            return String.valueOf(arg);
        }
    }

    @Override public boolean equals(Object o) { return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args); }
    @Override public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
