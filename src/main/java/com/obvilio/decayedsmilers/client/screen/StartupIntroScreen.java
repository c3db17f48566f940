/*
 * Plays a full-screen intro animation of 211 numbered frame textures at 50 ms each, starts a sound
 * on the first render, then replaces itself with a new TitleScreen. m_7856_ starts the timer, and
 * m_88315_ works out the frame from elapsed time on each render. drawFrame then scales and centres
 * that frame, keeping only the last drawn texture tracked for release.
 */
package com.obvilio.decayedsmilers.client.screen;

import com.obvilio.decayedsmilers.DecayedSmilersMod;
import com.obvilio.decayedsmilers.registry.ModSounds;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class StartupIntroScreen extends Screen {
    private static final long SOUND_START_MS = 0L;
    private static final long FRAME_MS = 50L;
    private static final int FRAME_COUNT = 211;
    /**
     * 211 frames at 50 ms give 10550 ms, so the title screen opens about 10.5 seconds after the
     * first init.
     */
    private static final long TOTAL_MS = FRAME_COUNT * FRAME_MS;
    private static final int TEXTURE_WIDTH = 1880;
    private static final int TEXTURE_HEIGHT = 1080;

    /**
     * A negative value marks that the timer has not started yet.
     */
    private long startMillis = -1L;
    private boolean soundStarted;
    /** The frame texture last drawn, released once another frame replaces it or the screen closes. */
    private ResourceLocation shownTexture;

    public StartupIntroScreen() {
        super(Component.m_237119_());
    }

    @Override
    protected void m_7856_() {
        // This runs again on every resize; only the first run starts the timer and the sound.
        if (this.startMillis < 0L) {
            this.startMillis = Util.m_137550_();
            this.soundStarted = false;
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        long elapsed = Util.m_137550_() - this.startMillis;

        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);

        // With a start offset of 0 this fires on the first render, and the flag stops it from
        // playing again.
        if (!this.soundStarted && elapsed >= SOUND_START_MS) {
            this.soundStarted = true;
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(ModSounds.STARTING_MINECRAFT_MOD.get(), 1.0F, 1.0F));
        }

        if (elapsed >= TOTAL_MS) {
            Minecraft.m_91087_().m_91152_(new TitleScreen());
            // Returning here skips drawing a frame once the screen has been replaced.
            return;
        }

        // Clamping keeps the index in 0..210. For example, 1234 ms elapsed gives frame 24, which
        // loads frame_025.png.
        int frame = Math.min(FRAME_COUNT - 1, Math.max(0, (int) (elapsed / FRAME_MS)));
        drawFrame(graphics, frame);
    }

    private void drawFrame(GuiGraphics graphics, int frame) {
        int drawWidth = this.f_96543_;
        int drawHeight = this.f_96544_;
        float screenRatio = (float) this.f_96543_ / this.f_96544_;
        float textureRatio = (float) TEXTURE_WIDTH / TEXTURE_HEIGHT;

        // Scales to cover the screen: the side that would fall short is enlarged and the overflow
        // is cropped evenly. On an 854x480 screen the ratio 1.779 exceeds 1.741, so the height
        // becomes 491 and y becomes -5.
        if (screenRatio > textureRatio) {
            drawHeight = Math.round(this.f_96543_ / textureRatio);
        } else {
            drawWidth = Math.round(this.f_96544_ * textureRatio);
        }

        int x = (this.f_96543_ - drawWidth) / 2;
        int y = (this.f_96544_ - drawHeight) / 2;
        ResourceLocation texture = DecayedSmilersMod.id(String.format("textures/gui/intro/frame_%03d.png", frame + 1));
        // The previous texture is released only when the frame index changes, so a frame repeated
        // across renders keeps its texture.
        if (!texture.equals(this.shownTexture)) {
            releaseShownTexture();
            this.shownTexture = texture;
        }
        graphics.m_280411_(texture, x, y, drawWidth, drawHeight, 0.0F, 0.0F, TEXTURE_WIDTH, TEXTURE_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    @Override
    public void m_7861_() {
        // Releases the last frame when the screen is removed, including after the switch to the
        // title screen.
        releaseShownTexture();
    }

    private void releaseShownTexture() {
        if (this.shownTexture != null) {
            Minecraft.m_91087_().m_91097_().m_118513_(this.shownTexture);
            this.shownTexture = null;
        }
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
