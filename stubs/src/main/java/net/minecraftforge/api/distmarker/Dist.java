// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
