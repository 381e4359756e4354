package fr.obrelix.harmopolice.data;

import fr.obrelix.harmopolice.common.registry.ModItems;

import java.util.function.Consumer;

import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.world.item.Items;

/**
 * Data Generator for Crafting Recipes.
 * Generates JSON crafting recipes for the HarmoPolice items.
 */
public class ModRecipeProvider extends RecipeProvider {

    public ModRecipeProvider(PackOutput output) {
        super(output);
    }

    /**
     * Every character in a pattern must be bound to an ingredient, and a space is an empty slot.
     * Each recipe needs an unlock criterion, because the builder rejects a recipe that has none.
     * Each recipe is saved under an id taken from its result item, so a second recipe for the same
     * item needs a distinct id.
     */
    @Override
    protected void m_245200_(Consumer<FinishedRecipe> writer) {
        // ============================================
        // HANDCUFFS (Menottes)
        // ============================================
        // Recipe: four iron items in a ring
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.HANDCUFFS.get())
            .m_126130_(" I ")
            .m_126130_("I I")
            .m_126130_(" I ")
            .m_126127_('I', Items.f_42416_)
            .m_126132_("has_iron", m_125977_(Items.f_42416_))
            .m_176498_(writer);

        // ============================================
        // HANDCUFF KEY (Clé de Menottes)
        // ============================================
        // Recipe: two iron items stacked vertically
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.HANDCUFF_KEY.get())
            .m_126130_("I")
            .m_126130_("I")
            .m_126127_('I', Items.f_42416_)
            .m_126132_("has_iron", m_125977_(Items.f_42416_))
            .m_176498_(writer);

        // ============================================
        // POLICE BADGE (Insigne de Police)
        // ============================================
        // Recipe: iron items around a centre item in a cross pattern
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.POLICE_BADGE.get())
            .m_126130_(" I ")
            .m_126130_("INI")
            .m_126130_(" I ")
            .m_126127_('I', Items.f_42416_)
            .m_126127_('N', Items.f_42587_)
            .m_126132_("has_iron", m_125977_(Items.f_42416_))
            .m_176498_(writer);
    }
}
