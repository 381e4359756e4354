// Stand-in for Minecraft's RecipeCategory: the recipe book tab of a recipe.
package net.minecraft.data.recipes;

public enum RecipeCategory {
    MISC("misc");

    private final String name;

    RecipeCategory(String name) {
        this.name = name;
    }

    public String getFolderName() {
        return name;
    }
}
