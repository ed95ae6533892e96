// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultState;

    public Fluid(boolean empty) {
        this.defaultState = new FluidState(this, empty);
    }

    public FluidState m_76145_() { return defaultState; }
}
