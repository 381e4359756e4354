/*
 * Runs the mod's data generation on the client dist into a temporary folder, then reads back a
 * generated item model, the French language file and the handcuffs recipe, and checks key values
 * in each.
 */
package fr.obrelix.harmopolice.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataGenerationTest {
    @Test
    void writesItemModelLanguageAndRecipe(@TempDir Path out) throws Exception {
        ModLoader.load(Dist.CLIENT);
        // Generation runs after the mod has loaded and writes everything under out.
        ModLoader.runData(out);

        JsonObject model = read(out.resolve("assets/harmopolice/models/item/handcuffs.json"));
        assertEquals("minecraft:item/generated", model.get("parent").getAsString());
        assertEquals("harmopolice:item/handcuffs", model.getAsJsonObject("textures").get("layer0").getAsString());

        JsonObject fr = read(out.resolve("assets/harmopolice/lang/fr_fr.json"));
        assertEquals("Matraque", fr.get("item.harmopolice.matraque").getAsString());
        assertEquals("Ouvrir le menu de police", fr.get("key.harmopolice.open_menu").getAsString());

        JsonObject recipe = read(out.resolve("data/harmopolice/recipes/handcuffs.json"));
        // The pattern is compared as JSON text, so the rows must match in order, with their
        // spaces: four iron ingots around an empty centre.
        assertEquals("[\" I \",\"I I\",\" I \"]", recipe.get("pattern").toString());
        assertEquals("minecraft:iron_ingot", recipe.getAsJsonObject("key").getAsJsonObject("I").get("item").getAsString());
        assertEquals("harmopolice:handcuffs", recipe.getAsJsonObject("result").get("item").getAsString());
    }

    private static JsonObject read(Path file) throws Exception {
        // Files.readString throws if the generator did not write the file, which fails the test.
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
