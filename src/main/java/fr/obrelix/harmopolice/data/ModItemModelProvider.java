/*
 * Writes one item model JSON file per listed item into the resource pack output. The method that
 * receives the cache starts six model writes. Each model has parent minecraft:item/generated and a
 * single texture layer taken from the item's name. All the writes are joined into one future. The
 * output root comes from the PackOutput stored at construction.
 */
package fr.obrelix.harmopolice.data;

import com.google.gson.JsonObject;

import fr.obrelix.harmopolice.common.registry.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

/**
 * Data Generator for Item Models.
 * Generates JSON item definitions for all HarmoPolice items using the DataProvider system.
 */
public class ModItemModelProvider implements DataProvider {

    private final PackOutput packOutput;

    public ModItemModelProvider(PackOutput packOutput) {
        this.packOutput = packOutput;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        List<CompletableFuture<?>> futures = new ArrayList<>();

        // Generate item model for each item
        futures.add(generateItemModel(cache, ModItems.HANDCUFFS));
        futures.add(generateItemModel(cache, ModItems.HANDCUFF_KEY));
        futures.add(generateItemModel(cache, ModItems.POLICE_BADGE));
        futures.add(generateItemModel(cache, ModItems.MATRAQUE));
        futures.add(generateItemModel(cache, ModItems.BREATHALYZER)); // Éthylotest
        futures.add(generateItemModel(cache, ModItems.POLICE_RADIO)); // Radio de police

        // The returned future completes once all six writes finish, and completes exceptionally if
        // any of them fails.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    private CompletableFuture<?> generateItemModel(CachedOutput cache, RegistryObject<Item> item) {
        // The same name is used for both the file name and the texture name; for a name of
        // handcuffs this gives harmopolice/models/item/handcuffs.json with layer0
        // harmopolice:item/handcuffs.
        String name = item.getId().m_135815_();
        Path path = packOutput.m_247566_(PackOutput.Target.RESOURCE_PACK)
            .resolve("harmopolice/models/item/" + name + ".json");

        JsonObject json = new JsonObject();
        json.addProperty("parent", "minecraft:item/generated");

        JsonObject textures = new JsonObject();
        textures.addProperty("layer0", "harmopolice:item/" + name);
        json.add("textures", textures);

        // The static DataProvider helper is handed the cache, the built JSON and the target path,
        // and its future is what the caller collects.
        return DataProvider.m_253162_(cache, json, path);
    }

    @Override
    public String m_6055_() {
        return "HarmoPolice Item Models";
    }
}
