// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.item;

public abstract class CreativeModeTab {
    final String label;
    private ItemStack icon = ItemStack.f_41583_;

    public CreativeModeTab(String label) {
        this.label = label;
    }

    public abstract ItemStack m_6976_();

    /** The icon is made on first request, after the items exist. */
    public ItemStack m_40787_() {
        if (icon.m_41619_()) icon = m_6976_();
        return icon;
    }
}
