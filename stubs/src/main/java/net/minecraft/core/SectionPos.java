// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {}

    /** Block coordinate to section (chunk) coordinate. */
    public static int m_123171_(int block) { return block >> 4; }
}
