// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public final class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>(IItemHandler.class.getName());

    private ForgeCapabilities() {}
}
