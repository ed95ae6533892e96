// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.item;

/** Only passed along to Item.m_7373_; nothing here asks it anything. */
public interface TooltipFlag {
}
