// Stand-in for Minecraft's ItemStack: an item, a count and an optional tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null);

    private final Item item;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this.item = item == null ? null : item.asItem();
    }

    public Item getItem() {
        return item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    /** is(item) */
    public boolean m_150930_(Item other) {
        return item != null && item == other;
    }

    /** hasTag() */
    public boolean m_41782_() {
        return tag != null;
    }

    /** getTag(), null when there is none */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag() */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
}
