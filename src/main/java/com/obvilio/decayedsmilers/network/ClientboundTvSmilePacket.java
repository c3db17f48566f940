/*
 * Sends a block position, a float progress and an integer face variant to the client, where
 * ClientPacketHandlers.handleTvSmile receives them on the main thread.
 */
package com.obvilio.decayedsmilers.network;

import com.obvilio.decayedsmilers.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundTvSmilePacket(BlockPos pos, float progress, int faceVariant) {
    /**
     * Writes position, then progress, then variant. decode reads them back in that exact order, so
     * the two methods must change together.
     */
    public static void encode(ClientboundTvSmilePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.writeFloat(packet.progress);
        buffer.m_130130_(packet.faceVariant);
    }

    public static ClientboundTvSmilePacket decode(FriendlyByteBuf buffer) {
        return new ClientboundTvSmilePacket(buffer.m_130135_(), buffer.readFloat(), buffer.m_130242_());
    }

    /**
     * Uses the same queued, client-only dispatch as the looping-sound packet.
     */
    public static void handle(ClientboundTvSmilePacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleTvSmile(packet)));
        context.get().setPacketHandled(true);
    }
}
