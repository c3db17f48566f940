// Part of the stand-in for Minecraft (stubs/): the vanilla items the mod names.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item AIR = register("air");
    /** WATER_BUCKET */
    public static final Item f_42447_ = register("water_bucket");
    /** LAVA_BUCKET */
    public static final Item f_42448_ = register("lava_bucket");

    private Items() {
    }

    private static Item register(String name) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }

    public static void bootstrap() {
    }
}
