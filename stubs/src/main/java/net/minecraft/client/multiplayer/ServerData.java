// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.multiplayer;

public class ServerData {
    public final String name;
    public final String ip;
    public final boolean lan;

    public ServerData(String name, String ip, boolean lan) {
        this.name = name;
        this.ip = ip;
        this.lan = lan;
    }
}
