// Part of the stand-in for Minecraft (stubs/): a player's connection; only its teleport is used.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** teleport(x, y, z, yaw, pitch); printed when it moves or turns the player */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        boolean moved = x != player.m_20185_() || y != player.m_20186_() || z != player.m_20189_()
                || yaw != player.m_146908_() || pitch != player.m_146909_();
        player.m_7678_(x, y, z, yaw, pitch);
        if (moved) {
            player.printTeleport();
        }
    }
}
