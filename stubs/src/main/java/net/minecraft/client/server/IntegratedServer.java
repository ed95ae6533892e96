// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

// The server inside the client process (singleplayer).
public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(String storageKey, long seed) {
        super(storageKey, seed);
    }
}
