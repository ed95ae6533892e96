// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

/** One statistic per value (e.g. "used" per item); the player keeps the counts. */
public class StatType<T> {
    private final Map<T, Stat<T>> map = new IdentityHashMap<>();

    public synchronized Stat<T> m_12902_(T value) { return map.computeIfAbsent(value, v -> new Stat<>(this, v)); }
}
