// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

// The chat lines the player has been shown, oldest first.
public class ChatComponent {
    public final List<Component> messages = new ArrayList<>();

    public void m_93785_(Component message) {
        messages.add(message);
    }

    public void m_93795_(boolean clearSentHistory) {
        messages.clear();
    }
}
