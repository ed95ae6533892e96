// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package com.mojang.blaze3d.platform;

// No real window exists; the size is fixed and gives the GUI-scaled size screens are laid out in.
public class Window {
    private final int guiWidth;
    private final int guiHeight;

    public Window(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public long m_85439_() {
        return 0L;
    }

    public int guiScaledWidth() {
        return guiWidth;
    }

    public int guiScaledHeight() {
        return guiHeight;
    }
}
