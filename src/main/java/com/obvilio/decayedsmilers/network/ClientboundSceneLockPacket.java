/*
 * Carries a scene lock from server to client as four flags and a target point. encode writes the
 * fields into the buffer, and decode reads them back in the same order into a new record. handle
 * then queues the client's reaction onto the main thread.
 */
package com.obvilio.decayedsmilers.network;

import com.obvilio.decayedsmilers.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundSceneLockPacket(
        boolean active,
        boolean forceForward,
        boolean lockLook,
        boolean lockMovement,
        double targetX,
        double targetY,
        double targetZ
) {
    /**
     * The write order here must mirror decode's reads, call for call.
     */
    public static void encode(ClientboundSceneLockPacket packet, FriendlyByteBuf buffer) {
        // Four one-byte booleans followed by three eight-byte doubles make 28 bytes per packet,
        // and decode reads them back in exactly this layout.
        buffer.writeBoolean(packet.active);
        buffer.writeBoolean(packet.forceForward);
        buffer.writeBoolean(packet.lockLook);
        buffer.writeBoolean(packet.lockMovement);
        buffer.writeDouble(packet.targetX);
        buffer.writeDouble(packet.targetY);
        buffer.writeDouble(packet.targetZ);
    }

    public static ClientboundSceneLockPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so the reads fill active,
        // forceForward, lockLook, lockMovement, targetX, targetY and targetZ in record order.
        return new ClientboundSceneLockPacket(
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble()
        );
    }

    /**
     * Client-only work is deferred to the main thread and gated on Dist.CLIENT.
     */
    public static void handle(ClientboundSceneLockPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleSceneLock(packet)));
        // The packet is marked handled at once on the network thread, while the queued work runs
        // later.
        context.get().setPacketHandled(true);
    }
}
