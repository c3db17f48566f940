// Part of the stand-in for Minecraft (stubs/): map colours, two of them named by the mod.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0);
    /** a colour the exit door uses */
    public static final MapColor f_283811_ = new MapColor(8);
    /** a colour the TV uses */
    public static final MapColor f_283913_ = new MapColor(29);
    public final int id;

    private MapColor(int id) {
        this.id = id;
    }
}
