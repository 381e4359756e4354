// Stand-in for Minecraft's CriterionTriggerInstance: the condition that unlocks a recipe.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

public record CriterionTriggerInstance(String trigger, JsonObject conditions) {
}
