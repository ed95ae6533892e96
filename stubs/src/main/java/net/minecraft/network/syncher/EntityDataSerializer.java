// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** Values are copied when defined or set; immutable ones stay as they are. */
    default T m_7020_(T value) { return value; }
}
