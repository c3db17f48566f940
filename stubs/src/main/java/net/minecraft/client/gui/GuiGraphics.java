// Part of the stand-in for Minecraft (stubs/): records what a screen draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();
    private final List<ResourceLocation> textures = new ArrayList<>();

    /** fill(x1, y1, x2, y2, argb) */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d %d %d %d #%08X", x1, y1, x2, y2, color));
    }

    /** blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight) */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        textures.add(texture);
        drawn.add(String.format("blit %s %d %d %d %d", texture, x, y, width, height));
    }

    public List<String> getDrawn() {
        return drawn;
    }

    public List<ResourceLocation> getTextures() {
        return textures;
    }
}
