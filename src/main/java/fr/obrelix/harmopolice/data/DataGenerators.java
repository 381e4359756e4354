/*
 * Adds the mod's data providers when GatherDataEvent fires on the mod event bus. The item model
 * provider and the French and English language providers run only when client data is requested,
 * and the recipe provider runs only when server data is requested.
 */
package fr.obrelix.harmopolice.data;

import fr.obrelix.harmopolice.HarmoPolice;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hands the data providers to the generator (runData).
 */
@Mod.EventBusSubscriber(modid = HarmoPolice.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class DataGenerators {

    @SubscribeEvent
    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        // Every provider gets this same PackOutput, so all of their files are written under one
        // output root.
        PackOutput output = generator.getPackOutput();

        // Client : modèles d'items et langues
        generator.addProvider(event.includeClient(), new ModItemModelProvider(output));
        generator.addProvider(event.includeClient(), new ModLanguageProvider.FR(output));
        generator.addProvider(event.includeClient(), new ModLanguageProvider.EN(output));

        // Serveur : recettes
        generator.addProvider(event.includeServer(), new ModRecipeProvider(output));
    }
}
