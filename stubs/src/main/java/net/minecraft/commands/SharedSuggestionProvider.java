// Stand-in for Minecraft's SharedSuggestionProvider: suggests the strings that start with what is typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** suggest(strings, builder) */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> strings, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String s : strings) {
            if (s.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(s);
        }
        return builder.buildFuture();
    }
}
