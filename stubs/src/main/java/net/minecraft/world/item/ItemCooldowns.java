// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-player item cooldowns, counted in the player's ticks (m_41518_ advances them). */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) {
        return m_41521_(item, 0.0F) > 0.0F;
    }

    public float m_41521_(Item item, float partialTicks) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c[1] - c[0];
        float left = c[1] - (tickCount + partialTicks);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void m_41518_() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }

    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new int[]{tickCount, tickCount + ticks});
    }
}
