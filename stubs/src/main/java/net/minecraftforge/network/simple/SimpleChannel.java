// Part of the stand-in for Forge (stubs/): a channel of indexed messages; those sent to the console's player are encoded, decoded and handled.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Console;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, MessageBuilder<?>> messages = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public ResourceLocation getName() {
        return name;
    }

    /** Whether both sides accept the version the other announces (the same build on both sides here). */
    public boolean versionsAccepted() {
        // Both predicates test this channel's own version, as there is no remote side; Forge tests
        // each against the version the other side announces.
        return clientAccepted.test(version.get()) && serverAccepted.test(version.get());
    }

    /** The id each registered message class has. */
    public Map<Class<?>, Integer> getMessageIds() {
        Map<Class<?>, Integer> ids = new LinkedHashMap<>();
        messages.forEach((type, builder) -> ids.put(type, builder.id));
        return ids;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        MessageBuilder<M> info = (MessageBuilder<M>) messages.get(message.getClass());
        if (info == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        String playerName = target.player().m_36316_().getName();
        if (!Minecraft.m_91087_().isConnectedAs(target.player())) {
            Console.print("packet to " + playerName + " dropped: " + message);
            return;
        }
        if (!versionsAccepted()) {
            Console.print("packet refused, protocol mismatch on " + name + ": " + message);
            return;
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        info.encoder.accept(message, buffer);
        M decoded = info.decoder.apply(buffer);
        Console.print("packet " + decoded);
        NetworkEvent.Context context = new NetworkEvent.Context(info.direction);
        // The handler is called at once on the sending thread with a fresh context; Forge delivers
        // the packet on the receiving side and runs consumerMainThread handlers on its main
        // thread.
        info.consumer.accept(decoded, () -> context);
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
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

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (messages.values().stream().anyMatch(other -> other.id == id)) {
                throw new IllegalStateException("Duplicate message id " + id + " on " + name);
            }
            messages.put(type, this);
        }
    }
}
