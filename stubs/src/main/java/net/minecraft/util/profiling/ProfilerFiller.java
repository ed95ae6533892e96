// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.util.profiling;

/** Profiling is inert: reload listeners are handed EMPTY. */
public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};
}
