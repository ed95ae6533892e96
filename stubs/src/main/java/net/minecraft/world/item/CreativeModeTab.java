// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.item;

/** Nothing lists tabs here, so neither the label nor the icon is kept. */
public abstract class CreativeModeTab {
    public CreativeModeTab(String label) {
    }

    public abstract ItemStack m_6976_();
}
