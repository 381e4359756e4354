// Stand-in for Forge's SimpleChannel: messages by class; each is encoded to bytes and decoded before it is handled.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        for (Message<?> message : messages.values()) {
            if (message.id() == id) throw new IllegalArgumentException("Duplicate message id " + id + " on " + name);
        }
        if (messages.putIfAbsent(type, new Message<>(id, encoder, decoder, handler)) != null) {
            throw new IllegalArgumentException("Message " + type.getName() + " is already registered on " + name);
        }
    }

    /** The id a message class was registered with, or -1. */
    public int idOf(Class<?> type) {
        Message<?> message = messages.get(type);
        return message == null ? -1 : message.id();
    }

    /** Server to client: the recipient's client handles it if it runs in this JVM, else the player keeps it. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Minecraft client = Minecraft.m_91087_();
        for (ServerPlayer recipient : target.recipients()) {
            M received = transfer(message);
            if (client != null && client.isLocal(recipient)) {
                handle(received, new NetworkEvent.Context(null));
            } else {
                recipient.receivedPackets().add(received);
            }
        }
    }

    /** Client to server: handled on the server with the local player as the sender. */
    public <M> void sendToServer(M message) {
        Minecraft client = Minecraft.m_91087_();
        if (client == null) throw new IllegalStateException("No client runs in this JVM");
        handle(transfer(message), new NetworkEvent.Context(client.serverPlayer()));
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> lookup(M message) {
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        return registered;
    }

    /** Encodes the message with its id into bytes and decodes a new one from them. */
    private <M> M transfer(M message) {
        Message<M> registered = lookup(message);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(registered.id());
        registered.encoder().accept(message, buf);
        int id = buf.m_130242_();
        if (id != registered.id()) throw new IllegalStateException("Message id mismatch");
        M decoded = registered.decoder().apply(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + message.getClass().getSimpleName());
        }
        return decoded;
    }

    private <M> void handle(M message, NetworkEvent.Context context) {
        lookup(message).handler().accept(message, () -> context);
    }
}
