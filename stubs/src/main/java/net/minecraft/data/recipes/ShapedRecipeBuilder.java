// Stand-in for Minecraft's ShapedRecipeBuilder: a crafting grid pattern, its symbols and its unlock criteria.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class ShapedRecipeBuilder {
    private final RecipeCategory category;
    private final Item result;
    private final List<String> rows = new ArrayList<>();
    private final Map<Character, Item> key = new LinkedHashMap<>();
    private final Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();

    private ShapedRecipeBuilder(RecipeCategory category, ItemLike result) {
        this.category = category;
        this.result = result.asItem();
    }

    /** shaped(category, result) */
    public static ShapedRecipeBuilder m_245327_(RecipeCategory category, ItemLike result) {
        return new ShapedRecipeBuilder(category, result);
    }

    /** pattern(row): every row as wide as the first */
    public ShapedRecipeBuilder m_126130_(String row) {
        if (!rows.isEmpty() && row.length() != rows.get(0).length()) throw new IllegalArgumentException("Pattern must be the same width on every line!");
        rows.add(row);
        return this;
    }

    /** define(symbol, item) */
    public ShapedRecipeBuilder m_126127_(char symbol, ItemLike item) {
        if (symbol == ' ') throw new IllegalArgumentException("Symbol ' ' (whitespace) is reserved");
        if (key.putIfAbsent(symbol, item.asItem()) != null) throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined!");
        return this;
    }

    /** unlockedBy(name, criterion) */
    public ShapedRecipeBuilder m_126132_(String name, CriterionTriggerInstance criterion) {
        criteria.put(name, criterion);
        return this;
    }

    /** save(writer): the id is the result item's id */
    public void m_176498_(Consumer<FinishedRecipe> writer) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(result);
        if (rows.isEmpty()) throw new IllegalStateException("No pattern is defined for shaped recipe " + id);
        if (criteria.isEmpty()) throw new IllegalStateException("No way of obtaining recipe " + id);
        // Unlike Minecraft's builder, this stub accepts a symbol that is defined but never used in
        // the pattern, and also a one-by-one pattern. Minecraft rejects both.
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                if (c != ' ' && !key.containsKey(c)) throw new IllegalStateException("Pattern in recipe " + id + " uses undefined symbol '" + c + "'");
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:crafting_shaped");
        json.addProperty("category", category.getFolderName());
        JsonArray pattern = new JsonArray();
        rows.forEach(pattern::add);
        json.add("pattern", pattern);
        JsonObject keys = new JsonObject();
        key.forEach((symbol, item) -> {
            JsonObject ingredient = new JsonObject();
            ingredient.addProperty("item", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
            keys.add(String.valueOf(symbol), ingredient);
        });
        json.add("key", keys);
        JsonObject resultJson = new JsonObject();
        resultJson.addProperty("item", id.toString());
        json.add("result", resultJson);
        // No unlock advancement is built from the criteria, unlike Minecraft, whose finished
        // recipe serializes one as well. Here the criteria only have to be non-empty.
        writer.accept(new FinishedRecipe() {
            @Override
            public ResourceLocation getId() {
                return id;
            }

            @Override
            public JsonObject serializeRecipe() {
                return json;
            }
        });
    }
}
