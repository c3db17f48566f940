/*
 * Carries a start flag, a string key, a sound id, a source category and a world position from
 * server to client. NetworkHandler registers encode, decode and handle as one message type on its
 * channel. handle passes the decoded packet to ClientPacketHandlers.
 */
package com.obvilio.decayedsmilers.network;

import com.obvilio.decayedsmilers.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundLoopingSoundPacket(
        boolean start,
        String key,
        ResourceLocation soundId,
        SoundSource source,
        double x,
        double y,
        double z
) {
    /**
     * The write order here is the wire format. decode must read the same seven values in the same
     * order, or every later field is misread.
     */
    public static void encode(ClientboundLoopingSoundPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.start);
        buffer.m_130070_(packet.key);
        buffer.m_130085_(packet.soundId);
        buffer.m_130068_(packet.source);
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
    }

    public static ClientboundLoopingSoundPacket decode(FriendlyByteBuf buffer) {
        return new ClientboundLoopingSoundPacket(
                buffer.readBoolean(),
                buffer.m_130277_(),
                buffer.m_130281_(),
                buffer.m_130066_(SoundSource.class),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble()
        );
    }

    /**
     * The work is queued for the main thread, and DistExecutor runs it only on the client, so
     * client-only classes are not loaded on a dedicated server. The packet is marked handled at
     * once, before the queued work runs.
     */
    public static void handle(ClientboundLoopingSoundPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleLoopingSound(packet)));
        context.get().setPacketHandled(true);
    }
}
