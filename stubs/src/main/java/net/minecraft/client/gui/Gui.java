// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;

public class Gui extends GuiComponent {
    protected final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public ChatComponent m_93076_() {
        return chat;
    }
}
