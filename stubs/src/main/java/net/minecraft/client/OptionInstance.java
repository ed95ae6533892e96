// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client;

// Only ever set by the mod, never read, so the value is not kept.
public class OptionInstance<T> {
    public void m_231514_(T value) {}
}
