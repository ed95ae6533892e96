// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.network.protocol;

/** Only a type here: the mod hands its spawn packet to Forge's NetworkHooks. */
public interface Packet<T> {
}
