// Stand-in for Forge's IForgeRegistry: entries by id.
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    ResourceLocation getKey(T value);

    T getValue(ResourceLocation key);

    Set<ResourceLocation> getKeys();
}
