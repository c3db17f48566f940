/*
 * Owns the mod's single network channel and registers three server-to-client packet types on it,
 * each with an encoder, a decoder and a handler. sendTo delivers any registered packet to one
 * player. register must run once before sendTo is used. Ids come from a shared counter, so both
 * sides must register in the same order.
 */
package com.obvilio.decayedsmilers.network;

import com.obvilio.decayedsmilers.DecayedSmilersMod;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {
    /**
     * Client and server each accept only an exact match of this string, so a peer with a different
     * value is rejected on this channel.
     */
    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(DecayedSmilersMod.id("main"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(PROTOCOL::equals)
            .serverAcceptedVersions(PROTOCOL::equals)
            .simpleChannel();

    /**
     * The discriminator counter starts at 0, so the three packets registered below get ids 0, 1
     * and 2 in call order.
     */
    private static int id;

    private NetworkHandler() {
    }

    public static void register() {
        CHANNEL.messageBuilder(ClientboundSceneLockPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ClientboundSceneLockPacket::encode)
                .decoder(ClientboundSceneLockPacket::decode)
                .consumerMainThread(ClientboundSceneLockPacket::handle)
                .add();
        CHANNEL.messageBuilder(ClientboundLoopingSoundPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ClientboundLoopingSoundPacket::encode)
                .decoder(ClientboundLoopingSoundPacket::decode)
                .consumerMainThread(ClientboundLoopingSoundPacket::handle)
                .add();
        CHANNEL.messageBuilder(ClientboundTvSmilePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ClientboundTvSmilePacket::encode)
                .decoder(ClientboundTvSmilePacket::decode)
                .consumerMainThread(ClientboundTvSmilePacket::handle)
                .add();
    }

    public static void sendTo(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    private static int nextId() {
        return id++;
    }
}
