// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft;

public final class SharedConstants {
    private static final WorldVersion VERSION = new WorldVersion() {
        @Override public int getWorldVersion() { return 3120; }
        @Override public String getName() { return "1.19.2"; }
    };

    private SharedConstants() {}
    public static WorldVersion m_183709_() { return VERSION; }
}
