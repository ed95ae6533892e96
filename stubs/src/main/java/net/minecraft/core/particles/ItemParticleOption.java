// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) {}
}
