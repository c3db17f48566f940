// Part of the stand-in for Minecraft (stubs/): the one client, in the game's process: local player, level copy, sounds, screens.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Console;
import net.minecraft.client.main.Resources;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public static final int WIDTH = 1920;
    public static final int HEIGHT = 1080;
    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    public Screen screen;
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private ServerPlayer serverPlayer;

    /** getInstance() */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** getSoundManager() */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** getTextureManager() */
    public TextureManager m_91097_() {
        return textureManager;
    }

    /** setScreen: ScreenEvent.Opening may swap the screen; the old one is told it is removed */
    public void m_91152_(Screen next) {
        ScreenEvent.Opening event = new ScreenEvent.Opening(screen, next);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        if (screen != null && screen != event.getNewScreen()) {
            screen.m_7861_();
        }
        // Vanilla swaps a null screen for the title screen when no level is loaded, or a death
        // screen; this stub keeps null.
        screen = event.getNewScreen();
        if (screen != null) {
            Console.print("screen opened: " + screen.getClass().getSimpleName());
            // The game passes the window's scaled GUI size; here it is always WIDTH by HEIGHT.
            screen.init(this, WIDTH, HEIGHT);
        }
    }

    /** Joins as the given server player: the local player mirrors it from now on. */
    public void connect(ServerPlayer player) {
        this.serverPlayer = player;
        syncLevel();
        f_91074_ = new LocalPlayer(f_91073_, player.m_36316_());
        mirror();
    }

    public boolean isConnectedAs(ServerPlayer player) {
        return serverPlayer != null && serverPlayer == player;
    }

    /** A block entity update from the server: loaded into the client's copy when the player is in that level. */
    public void receiveBlockUpdate(ServerLevel level, Packet<?> packet) {
        if (serverPlayer != null && serverPlayer.m_9236_() == level && f_91073_ != null
                && packet instanceof ClientboundBlockEntityDataPacket data) {
            f_91073_.loadBlockEntity(data.getPos(), level.m_8055_(data.getPos()), data.getTag());
        }
    }

    private void syncLevel() {
        ServerLevel level = serverPlayer.m_284548_();
        if (f_91073_ == null || f_91073_.m_46472_() != level.m_46472_()) {
            f_91073_ = new ClientLevel(level.m_46472_());
            for (BlockEntity blockEntity : level.getBlockEntities()) {
                f_91073_.loadBlockEntity(blockEntity.getBlockPos(), blockEntity.m_58900_(), blockEntity.m_5995_());
            }
            if (f_91074_ != null) {
                f_91074_.setLevel(f_91073_);
            }
        }
        // Blocks the server has since replaced or removed go from the client's copy too.
        for (BlockEntity blockEntity : List.copyOf(f_91073_.getBlockEntities())) {
            BlockState state = level.m_8055_(blockEntity.getBlockPos());
            if (state.getBlock() != blockEntity.m_58900_().getBlock()) {
                f_91073_.m_7731_(blockEntity.getBlockPos(), state, 2);
            }
        }
    }

    private void mirror() {
        // The game moves the local player from server packets; here the server player's position
        // and angles are copied directly.
        f_91074_.m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(),
                serverPlayer.m_146908_(), serverPlayer.m_146909_());
        f_91074_.f_20885_ = serverPlayer.f_20885_;
    }

    /** One client tick: mirror, ClientTickEvent START, block entity tickers, END, movement input, sounds, then the screen is drawn. */
    public void tick() {
        if (serverPlayer != null) {
            syncLevel();
            mirror();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) {
            f_91073_.tickBlockEntities();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        if (f_91074_ != null) {
            Input input = new Input();
            // The game posts this from the local player's aiStep after filling Input from keys;
            // here listeners get a blank Input.
            MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(f_91074_, input));
            f_91074_.input = input;
        }
        soundManager.tick();
        if (screen != null) {
            GuiGraphics graphics = new GuiGraphics();
            // The game draws every frame at the real mouse position; here once a client tick at 0,
            // 0.
            screen.m_88315_(graphics, 0, 0, 0.0F);
            for (ResourceLocation texture : graphics.getTextures()) {
                if (textureManager.load(texture)) {
                    Console.print("texture " + texture);
                    Resources.check(texture.asResourcePath("assets"));
                }
            }
        }
    }
}
