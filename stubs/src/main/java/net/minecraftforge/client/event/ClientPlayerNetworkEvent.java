// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.client.event;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    @Nullable private final MultiPlayerGameMode gameMode;
    @Nullable private final LocalPlayer player;

    protected ClientPlayerNetworkEvent(@Nullable MultiPlayerGameMode gameMode, @Nullable LocalPlayer player) {
        this.gameMode = gameMode;
        this.player = player;
    }

    @Nullable
    public MultiPlayerGameMode getMultiPlayerGameMode() {
        return gameMode;
    }

    @Nullable
    public LocalPlayer getPlayer() {
        return player;
    }

    // The client leaves its world.
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(@Nullable MultiPlayerGameMode gameMode, @Nullable LocalPlayer player) {
            super(gameMode, player);
        }
    }
}
