/*
 * Registers one block item for each of the two blocks in ModBlocks, both with default item
 * properties, so the blocks exist as items that can be held, placed and listed in the creative
 * tab.
 */
package com.obvilio.decayedsmilers.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "decayed_smilers");

    /**
     * Calls get() on the block registry object inside the supplier, so each item can be created
     * only after the blocks are registered.
     */
    public static final RegistryObject<Item> DECAY_TV = ITEMS.register("decay_tv", () ->
            new BlockItem(ModBlocks.DECAY_TV.get(), new Item.Properties()));

    public static final RegistryObject<Item> WHITE_EXIT_DOOR = ITEMS.register("white_exit_door", () ->
            new BlockItem(ModBlocks.WHITE_EXIT_DOOR.get(), new Item.Properties()));

    private ModItems() {
    }
}
