// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.Loopback;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Messages are registered per class with their codec and handler; delivery is an in-process loopback (see Loopback). */
public class SimpleChannel {
    public record Message<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                             Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    private void add(Message<?> m) {
        if (byId.containsKey(m.id())) throw new IllegalArgumentException("Duplicate message id " + m.id() + " on channel " + name);
        if (byClass.containsKey(m.type())) throw new IllegalArgumentException("Duplicate message class " + m.type() + " on channel " + name);
        byId.put(m.id(), m);
        byClass.put(m.type(), m);
    }

    /** The registration for a message class; unregistered classes are refused, as on a real channel. */
    @SuppressWarnings("unchecked")
    public <M> Message<M> message(Class<M> type) {
        Message<M> m = (Message<M>) byClass.get(type);
        if (m == null) throw new IllegalArgumentException("Invalid message " + type.getName() + " on channel " + name);
        return m;
    }

    /** Server to client: encoded now, decoded and handled by the local client at its next tick
     * when the target reaches the local player's twin (the one client in this process). */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buf = encode(message);
        ServerPlayer twin = Loopback.localTwin();
        if (twin != null && target.reaches(twin)) {
            Loopback.toClient(twin, () -> deliver(buf, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null)));
        }
    }

    /** Client to server: encoded now, handled by the integrated server at its next tick with the
     * local player's twin as sender. */
    public <M> void sendToServer(M message) {
        FriendlyByteBuf buf = encode(message);
        ServerPlayer sender = Loopback.localTwin();
        Loopback.toServer(() -> deliver(buf, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender)));
    }

    // The wire form: the message's id, then what its encoder writes.
    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        Message<M> m = message((Class<M>) message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(m.id());
        m.encoder().accept(message, buf);
        return buf;
    }

    // Routes by id; a message registered for the other direction is dropped, as Forge does.
    @SuppressWarnings("unchecked")
    private <M> void deliver(FriendlyByteBuf buf, NetworkEvent.Context context) {
        Message<M> m = (Message<M>) byId.get(buf.m_130242_());
        if (m.direction() != context.getDirection()) return;
        M message = m.decoder().apply(buf);
        m.handler().accept(message, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, ctx) -> ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
            return this;
        }

        public void add() {
            channel.add(new Message<>(id, type, direction, encoder, decoder, consumer));
        }
    }
}
