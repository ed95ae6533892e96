// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.item.ItemStack;

public class NetworkHooks {
    private static int containerCounter;

    /** Opening a menu: the server closes any open one, builds the new one and makes it the
     * player's open container. The local client, at its next tick, builds its own copy with the
     * type's factory from the extra data (the pos) and shows its screen; each slot and data change
     * the server menu reports afterwards is copied into that copy, in order, as packets would. */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        if (player.f_36096_ != player.f_36095_) {
            player.f_36096_.m_6877_(player);
            player.m_6915_();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = containerSupplier.m_7208_(containerCounter, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        Component title = containerSupplier.m_5446_();
        FriendlyByteBuf extra = new FriendlyByteBuf(Unpooled.buffer());
        extra.m_130064_(pos);
        AbstractContainerMenu[] client = new AbstractContainerMenu[1];
        if (!Loopback.toClient(player, () -> {
            client[0] = menu.m_6772_().create(menu.f_38840_, Minecraft.m_91087_().f_91074_.m_150109_(), extra);
            MenuScreens.open(menu.m_6772_(), client[0], title);
        })) return;
        menu.m_38893_(new ContainerListener() {
            @Override
            public void m_7934_(AbstractContainerMenu m, int slot, ItemStack stack) {
                ItemStack copy = stack.m_41777_();
                Loopback.toClient(player, () -> { if (isOpen(client[0])) client[0].m_38853_(slot).m_5852_(copy); });
            }

            @Override
            public void m_142153_(AbstractContainerMenu m, int index, int value) {
                Loopback.toClient(player, () -> { if (isOpen(client[0])) client[0].m_7511_(index, value); });
            }
        });
    }

    private static boolean isOpen(AbstractContainerMenu clientMenu) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        return local != null && clientMenu != null && local.f_36096_ == clientMenu;
    }

    /** Spawn data travels nowhere in one process, so there is no packet. */
    public static Packet<?> getEntitySpawningPacket(Entity entity) { return null; }
}
