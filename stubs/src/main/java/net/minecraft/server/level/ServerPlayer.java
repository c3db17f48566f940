// Part of the stand-in for Minecraft (stubs/): a player on the server: connection, permission, messages, teleports.
package net.minecraft.server.level;

import java.util.Locale;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.main.Console;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    /** server */
    public final MinecraftServer f_8924_;
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile);
        this.f_8924_ = server;
        this.permissionLevel = permissionLevel;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    /** serverLevel() */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        // Printed to the console, whereas Minecraft sends it as a packet to the player's client.
        Console.print("[system -> " + m_36316_().getName() + "] " + message.getString());
    }

    /** teleportTo(level, x, y, z, relative, yaw, pitch), also across levels */
    @Override
    public boolean m_264318_(ServerLevel destination, double x, double y, double z, Set<RelativeMovement> relative, float yaw, float pitch) {
        boolean result = super.m_264318_(destination, x, y, z, relative, yaw, pitch);
        printTeleport();
        return result;
    }

    public void printTeleport() {
        Console.print(String.format(Locale.ROOT, "teleport %s -> %s %.2f %.2f %.2f yaw %.1f pitch %.1f", m_36316_().getName(),
                m_9236_().m_46472_().m_135782_(), m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_()));
    }

    @Override
    protected void die(DamageSource source) {
        // Only prints and skips the superclass. Minecraft's version also broadcasts the death
        // message and drops the player's loot.
        Console.print(m_36316_().getName() + " died (" + source.getMsgId() + ")");
    }
}
