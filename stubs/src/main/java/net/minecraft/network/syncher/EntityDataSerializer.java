// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.network.syncher;

/** Only a type here: values are kept as they are and never sent. */
public interface EntityDataSerializer<T> {
}
