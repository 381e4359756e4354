// Stand-in for Minecraft's Items: the vanilla items the mod's recipes name, registered under minecraft.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    /** IRON_INGOT */
    public static final Item f_42416_ = vanilla("iron_ingot");
    /** GOLD_NUGGET */
    public static final Item f_42587_ = vanilla("gold_nugget");

    private static Item vanilla(String name) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.add(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
