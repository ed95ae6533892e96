// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.tags.TagKey;

/** Only still source fluid exists in the stand-in, so each fluid has one state. */
public final class FluidState {
    private final Fluid fluid;
    private final boolean empty;

    FluidState(Fluid fluid, boolean empty) {
        this.fluid = fluid;
        this.empty = empty;
    }

    public boolean m_76178_() { return empty; }

    public boolean m_205070_(TagKey<Fluid> tag) { return Registry.byKey(Registry.FLUID_KEY).isInTag(fluid, tag); }
}
