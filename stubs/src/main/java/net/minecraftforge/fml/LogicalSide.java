// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() { return this == CLIENT; }

    public boolean isServer() { return this == SERVER; }
}
