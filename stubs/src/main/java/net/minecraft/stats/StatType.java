// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.stats;

public class StatType<T> {
    public Stat<T> m_12902_(T value) { return new Stat<>(); }
}
