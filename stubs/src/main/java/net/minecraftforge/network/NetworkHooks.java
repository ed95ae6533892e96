// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int containerCounter;

    /** Server half of opening a menu: build it and make it the player's open container. The client screen comes with the network loopback. */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = containerSupplier.m_7208_(containerCounter, player.m_150109_(), player);
        if (menu != null) player.f_36096_ = menu;
    }

    /** Spawn data travels nowhere in one process, so there is no packet. */
    public static Packet<?> getEntitySpawningPacket(Entity entity) { return null; }
}
