// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractButton {
    protected final OnPress onPress;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    public interface OnPress {
        void m_93750_(Button button);
    }
}
