// Part of the stand-in for Minecraft (stubs/): the textures the client holds, each loaded when first drawn and kept until released.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Set<ResourceLocation> held = new LinkedHashSet<>();

    /** Loads a drawn texture; true when it was not held before. */
    public boolean load(ResourceLocation texture) {
        return held.add(texture);
    }

    /** release(location) */
    public void m_118513_(ResourceLocation texture) {
        held.remove(texture);
    }

    public Set<ResourceLocation> getHeld() {
        return held;
    }
}
