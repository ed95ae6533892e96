// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.multiplayer;

// No connection is made (see ConnectScreen), so nothing reads the entry.
public class ServerData {
    public ServerData(String name, String ip, boolean lan) {}
}
