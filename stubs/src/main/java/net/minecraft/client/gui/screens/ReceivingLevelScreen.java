// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ReceivingLevelScreen extends Screen {
    public ReceivingLevelScreen() {
        super(Component.m_237113_(""));
    }
}
