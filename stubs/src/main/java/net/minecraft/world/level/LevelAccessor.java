// Part of the stand-in for Minecraft (stubs/): what block events hand out as their level.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
