// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.stats;

/** Only a type here: Player.m_36246_ keeps no counts. */
public class Stat<T> {
    Stat() {}
}
