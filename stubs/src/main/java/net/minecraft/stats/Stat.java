// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) { this.type = type; this.value = value; }
    public StatType<T> m_12859_() { return type; }
    public T m_12867_() { return value; }
}
