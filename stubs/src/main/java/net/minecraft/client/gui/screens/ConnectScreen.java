// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

// There is no network client: the screen shows, and no connection is made.
public class ConnectScreen extends Screen {
    private ConnectScreen() {
        super(Component.m_237115_("connect.connecting"));
    }

    public static void m_169267_(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data) {
        minecraft.m_91152_(new ConnectScreen());
    }
}
