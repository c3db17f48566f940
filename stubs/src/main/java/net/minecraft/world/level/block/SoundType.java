// Part of the stand-in for Minecraft (stubs/): block sound types.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    /** METAL */
    public static final SoundType f_56743_ = new SoundType("metal");
    /** GLASS */
    public static final SoundType f_56744_ = new SoundType("glass");
    public final String name;

    private SoundType(String name) {
        this.name = name;
    }
}
