// Part of the stand-in for Minecraft (stubs/): how a texture is drawn, named.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps just a name and texture; Minecraft's render type also holds a vertex format and draw
 * state.
 */
public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** entityTranslucent(texture) */
    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + "(" + texture + ")";
    }
}
