// Stand-in for Forge's ForgeRegistries: the game's registries the mod fills.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(ResourceKey.create(new ResourceLocation("item")));
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(ResourceKey.create(new ResourceLocation("block")));
    public static final ForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = new ForgeRegistry<>(Registries.f_279569_);

    /** The registry under a registry key. */
    @SuppressWarnings("unchecked")
    public static <T> ForgeRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        // Only these three registries are looked up, so any other key throws, while Forge's
        // ForgeRegistries offers many more registries.
        for (ForgeRegistry<?> registry : List.of(ITEMS, BLOCKS, CREATIVE_MODE_TABS)) {
            if (registry.key().equals(key)) return (ForgeRegistry<T>) registry;
        }
        throw new IllegalArgumentException("Unknown registry " + key.location());
    }
}
