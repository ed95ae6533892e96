// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui.components;

// No chat line reaches the client's HUD here (the player's messages are kept on the player).
public class ChatComponent {
    public void m_93795_(boolean clearSentHistory) {}
}
