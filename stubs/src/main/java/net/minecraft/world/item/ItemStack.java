// Part of the stand-in for Minecraft (stubs/): a stack of an item.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);
    private final Item item;

    public ItemStack(ItemLike item) {
        this.item = item.asItem();
    }

    public Item getItem() {
        return item;
    }

    public boolean isEmpty() {
        return item == Items.AIR;
    }

    /** is(item) */
    public boolean m_150930_(Item other) {
        return item == other;
    }

    @Override
    public String toString() {
        return item.toString();
    }
}
