// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: world, entity, player, server and tick events. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
