// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.multiplayer.resolver;

// "host" or "host:port"; the default port is 25565.
public record ServerAddress(String host, int port) {
    public static ServerAddress m_171864_(String text) {
        int colon = text.lastIndexOf(':');
        if (colon > 0 && text.indexOf(':') == colon) {
            try {
                return new ServerAddress(text.substring(0, colon), Integer.parseInt(text.substring(colon + 1)));
            } catch (NumberFormatException e) {
                return new ServerAddress(text, 25565);
            }
        }
        return new ServerAddress(text, 25565);
    }
}
