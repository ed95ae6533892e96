// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core;

public class SectionPos extends Vec3i {
    public SectionPos(int x, int y, int z) { super(x, y, z); }

    /** Block coordinate to section (chunk) coordinate. */
    public static int m_123171_(int block) { return block >> 4; }
    public static int m_123223_(int section) { return section << 4; }
}
