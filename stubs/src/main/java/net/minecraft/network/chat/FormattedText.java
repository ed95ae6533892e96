// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

    static FormattedText m_130775_(String text) { return () -> text; }
    static FormattedText m_130773_(FormattedText... parts) {
        return () -> {
            StringBuilder b = new StringBuilder();
            for (FormattedText p : parts) b.append(p.getString());
            return b.toString();
        };
    }
}
