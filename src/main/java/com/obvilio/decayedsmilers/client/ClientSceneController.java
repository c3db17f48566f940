/*
 * Keeps the client's scene state received from the server and applies it each tick: it can turn
 * the player's view toward a target point and report whether movement is locked or forced forward.
 * The packet handler calls apply, the client tick calls clientTick, and the input handler reads
 * the two query methods.
 */
package com.obvilio.decayedsmilers.client;

import com.obvilio.decayedsmilers.network.ClientboundSceneLockPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

public final class ClientSceneController {
    private static boolean active;
    private static boolean forceForward;
    private static boolean lockLook;
    private static boolean lockMovement;
    private static Vec3 target = Vec3.f_82478_;

    private ClientSceneController() {
    }

    /**
     * Each packet replaces every field, so a packet with active set to false switches off all
     * effects, whatever its other flags are.
     */
    public static void apply(ClientboundSceneLockPacket packet) {
        active = packet.active();
        forceForward = packet.forceForward();
        lockLook = packet.lockLook();
        lockMovement = packet.lockMovement();
        target = new Vec3(packet.targetX(), packet.targetY(), packet.targetZ());
    }

    public static void clientTick() {
        // The view is re-aimed on every tick while active, so the player cannot turn away, because
        // any mouse movement is overwritten on the next tick.
        if (!active || !lockLook) {
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        lookAt(player, target);
    }

    public static boolean isForceForward() {
        return active && forceForward;
    }

    public static boolean isMovementLocked() {
        return active && lockMovement;
    }

    // Turns the player's view (and head) to face the given point, also resetting the previous-rotation fields
    private static void lookAt(LocalPlayer player, Vec3 point) {
        Vec3 diff = point.m_82546_(player.m_146892_());
        double horizontal = Math.sqrt(diff.f_82479_ * diff.f_82479_ + diff.f_82481_ * diff.f_82481_);
        // Example: a target one block further along +Z gives atan2(1, 0) = 90°, so yaw = 0. A
        // target along +X gives atan2(0, 1) = 0°, so yaw = -90.
        float yaw = (float) (Math.atan2(diff.f_82481_, diff.f_82479_) * 180.0 / Math.PI) - 90.0F;
        // The sign is flipped, so a target above gives negative pitch. For example, diff (0, 1, 1)
        // gives horizontal 1, atan2(1, 1) = 45°, and pitch -45.
        float pitch = (float) -(Math.atan2(diff.f_82480_, horizontal) * 180.0 / Math.PI);

        player.f_19859_ = yaw;
        player.f_19860_ = pitch;
        player.m_146922_(yaw);
        player.m_146926_(pitch);
        player.f_20885_ = yaw;
        player.f_20886_ = yaw;
    }
}
