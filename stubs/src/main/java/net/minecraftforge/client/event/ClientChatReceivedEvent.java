// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

// A chat line reached the local player; cancelling hides it. Nothing posts it here: chat stays
// with the server player.
@Cancelable
public class ClientChatReceivedEvent extends Event {
    private final Component message;

    public ClientChatReceivedEvent(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }
}
