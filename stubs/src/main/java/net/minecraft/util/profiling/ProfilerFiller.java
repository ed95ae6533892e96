// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.util.profiling;

/** Profiling is inert: every call does nothing. */
public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};

    default void m_6180_(String name) {}
    default void m_7238_() {}
}
