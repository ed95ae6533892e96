// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Told by AbstractContainerMenu.m_38946_ about every slot or data value that changed since the last call. */
public interface ContainerListener {
    void m_7934_(AbstractContainerMenu menu, int slot, ItemStack stack);

    void m_142153_(AbstractContainerMenu menu, int dataSlot, int value);
}
