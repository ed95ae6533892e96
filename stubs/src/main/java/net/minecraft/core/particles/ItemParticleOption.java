// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack stack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) { this.type = type; this.stack = stack; }
    @Override public ParticleType<ItemParticleOption> m_6012_() { return type; }
    public ItemStack m_123718_() { return stack; }
}
