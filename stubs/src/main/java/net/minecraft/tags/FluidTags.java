// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> f_13131_ = TagKey.m_203882_(Registry.FLUID_KEY, new ResourceLocation("water"));

    private FluidTags() {}
}
