/*
 * Holds the client-side entry points for the mod's three clientbound packets. Scene-lock and
 * looping-sound packets go straight to their controllers, and TV packets update the matching block
 * entity directly.
 */
package com.obvilio.decayedsmilers.client;

import com.obvilio.decayedsmilers.block.entity.DecayTvBlockEntity;
import com.obvilio.decayedsmilers.client.sound.ClientSoundController;
import com.obvilio.decayedsmilers.network.ClientboundLoopingSoundPacket;
import com.obvilio.decayedsmilers.network.ClientboundSceneLockPacket;
import com.obvilio.decayedsmilers.network.ClientboundTvSmilePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ClientPacketHandlers {
    private ClientPacketHandlers() {
    }

    public static void handleSceneLock(ClientboundSceneLockPacket packet) {
        ClientSceneController.apply(packet);
    }

    public static void handleLoopingSound(ClientboundLoopingSoundPacket packet) {
        ClientSoundController.handle(packet);
    }

    /**
     * Does nothing if f_91073_ is null, or if the block entity at the packet position is missing
     * or is not a DecayTvBlockEntity. In either case the packet is dropped and not retried.
     */
    public static void handleTvSmile(ClientboundTvSmilePacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        BlockEntity blockEntity = minecraft.f_91073_.m_7702_(packet.pos());
        if (blockEntity instanceof DecayTvBlockEntity tv) {
            tv.syncFromPacket(packet.progress(), packet.faceVariant());
        }
    }
}
