// Stand-in for Forge's SimpleChannel: one JVM holds the integrated server and the client, so a packet is
// encoded, decoded and handled on the other side at once.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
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
    private record Codec<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();
    private final Map<Integer, Codec<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Codec<M> codec = new Codec<>(id, encoder, decoder, handler);
        codecs.put(type, codec);
        byId.put(id, codec);
    }

    public <M> void sendToServer(M message) {
        deliver(message, Minecraft.m_91087_().player);
    }

    /** Only the player of this client's connection has a client to receive it. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Messages to any other player are dropped silently, where Forge would send them over that
        // player's connection.
        if (target.player() == Minecraft.m_91087_().player) deliver(message, null);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        if (codec == null) throw new IllegalStateException("Unregistered message " + message.getClass() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(codec.id);
        codec.encoder.accept(message, buf);
        Codec<Object> received = (Codec<Object>) byId.get(buf.m_130242_());
        Object decoded = received.decoder.apply(buf);
        if (buf.isReadable()) throw new IllegalStateException("Packet " + message.getClass().getSimpleName() + " was larger than its decoder read");
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs at once on the caller's thread inside the send call, while Forge runs
        // it later on the receiving side's network thread.
        received.handler.accept(decoded, () -> context);
    }
}
