// Stand-in for Minecraft's RecipeProvider: writes each recipe the mod builds to data/NAMESPACE/recipes/NAME.json.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class RecipeProvider implements DataProvider {
    private final PackOutput output;

    protected RecipeProvider(PackOutput output) {
        this.output = output;
    }

    /** buildRecipes(writer) */
    protected abstract void m_245200_(Consumer<FinishedRecipe> writer);

    /** has(item): unlocked once the player holds the item */
    protected static CriterionTriggerInstance m_125977_(ItemLike item) {
        JsonObject conditions = new JsonObject();
        JsonArray items = new JsonArray();
        JsonObject predicate = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(String.valueOf(ForgeRegistries.ITEMS.getKey(item.asItem())));
        predicate.add("items", ids);
        items.add(predicate);
        conditions.add("items", items);
        return new CriterionTriggerInstance("minecraft:inventory_changed", conditions);
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        List<FinishedRecipe> recipes = new ArrayList<>();
        // Unlike Minecraft's RecipeProvider, this stub does not throw on two recipes with the same
        // id, and it writes no advancement for any recipe. Only the recipe JSON is written.
        m_245200_(recipes::add);
        List<CompletableFuture<?>> writes = new ArrayList<>();
        for (FinishedRecipe recipe : recipes) {
            writes.add(DataProvider.m_253162_(cache, recipe.serializeRecipe(), output.m_247566_(PackOutput.Target.DATA_PACK)
                    .resolve(recipe.getId().getNamespace() + "/recipes/" + recipe.getId().m_135815_() + ".json")));
        }
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String m_6055_() {
        return "Recipes";
    }
}
