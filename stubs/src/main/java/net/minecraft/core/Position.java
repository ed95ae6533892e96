// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core;

public interface Position {
    double m_7096_();
    double m_7098_();
    double m_7094_();
}
