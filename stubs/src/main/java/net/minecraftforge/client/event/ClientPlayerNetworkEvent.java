// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.client.event;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    // The client leaves its world. The mod's listener reads nothing from it, so it keeps nothing.
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(@Nullable MultiPlayerGameMode gameMode, @Nullable LocalPlayer player) {}
    }
}
