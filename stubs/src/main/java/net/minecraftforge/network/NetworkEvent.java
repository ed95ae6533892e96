// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** What a packet handler learns about its packet: direction and, on the server, who sent it. */
    public static class Context {
        private final NetworkDirection direction;
        @Nullable private final ServerPlayer sender;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }

        /** The sending player for packets to the server; null on the client. */
        @Nullable
        public ServerPlayer getSender() { return sender; }

        // One thread runs both sides here, so work for the main thread runs at once.
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
