/*
 * Supplies harmopolice translation entries for two locales through Forge's LanguageProvider. The
 * abstract base fixes the mod id and takes only a locale code. The nested FR and EN classes pass
 * fr_fr and en_us. Each fills in the same keys: six item names, the creative tab title, the
 * key-mapping category and the menu key. Keeping both key sets identical keeps the two generated
 * files in step.
 */
package fr.obrelix.harmopolice.data;

import fr.obrelix.harmopolice.common.registry.ModItems;

import net.minecraft.data.PackOutput;
import net.minecraftforge.common.data.LanguageProvider;

/**
 * Data Generator for Language files (French + English).
 * Generates lang/*.json files with translations for all custom items.
 */
public abstract class ModLanguageProvider extends LanguageProvider {

    public ModLanguageProvider(PackOutput output, String locale) {
        super(output, "harmopolice", locale);
    }

    /**
     * French Language Provider
     */
    public static class FR extends ModLanguageProvider {
        public FR(PackOutput output) {
            super(output, "fr_fr");
        }

        @Override
        protected void addTranslations() {
            // Items
            add(ModItems.HANDCUFFS.get(), "Menottes");
            // Item keys are derived from the registered item objects, so these get calls need the
            // items to already be registered when translations are gathered.
            add(ModItems.HANDCUFF_KEY.get(), "Clé de Menottes");
            add(ModItems.POLICE_BADGE.get(), "Insigne de Police");
            add(ModItems.MATRAQUE.get(), "Matraque");
            add(ModItems.BREATHALYZER.get(), "Éthylotest");
            add(ModItems.POLICE_RADIO.get(), "Radio de Police");

            // Creative Tab
            add("itemGroup.harmopolice", "HarmoPolice");

            // Key Mapping
            add("key.categories.harmopolice", "HarmoPolice");
            // String keys like these are written exactly as given rather than derived from a
            // registered object.
            add("key.harmopolice.open_menu", "Ouvrir le menu de police");
        }
    }

    /**
     * English Language Provider
     */
    public static class EN extends ModLanguageProvider {
        public EN(PackOutput output) {
            super(output, "en_us");
        }

        @Override
        protected void addTranslations() {
            // Items
            add(ModItems.HANDCUFFS.get(), "Handcuffs");
            add(ModItems.HANDCUFF_KEY.get(), "Handcuff Key");
            add(ModItems.POLICE_BADGE.get(), "Police Badge");
            // Only the displayed text differs from the registry field name; the key still comes
            // from the item itself.
            add(ModItems.MATRAQUE.get(), "Police Baton");
            add(ModItems.BREATHALYZER.get(), "Breathalyzer");
            add(ModItems.POLICE_RADIO.get(), "Police Radio");

            // Creative Tab
            add("itemGroup.harmopolice", "HarmoPolice");

            // Key Mapping
            add("key.categories.harmopolice", "HarmoPolice");
            add("key.harmopolice.open_menu", "Open Police Menu");
        }
    }
}
