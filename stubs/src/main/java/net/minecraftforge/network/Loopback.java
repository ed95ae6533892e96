// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.network;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Plumbing of the one-process "connection" (not a Forge class): the local client and the
 * integrated server. Work sent across runs on the other side's main thread at its next tick,
 * in the order it was sent, as a packet would.
 */
public final class Loopback {
    private Loopback() {}

    /** The server twin of this process's local player, or null when no client is joined. */
    @Nullable
    public static ServerPlayer localTwin() {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        return local == null ? null : local.serverPlayer();
    }

    /** Runs the work on the client at its next tick when the player is the local one; other players have no client here. */
    public static boolean toClient(ServerPlayer player, Runnable work) {
        if (player == null || localTwin() != player) return false;
        Minecraft.m_91087_().execute(work);
        return true;
    }

    /** Runs the work on the integrated server at its next tick; false when the client is not joined to one. */
    public static boolean toServer(Runnable work) {
        IntegratedServer server = Minecraft.m_91087_().m_91092_();
        if (server == null || localTwin() == null) return false;
        server.execute(work);
        return true;
    }
}
