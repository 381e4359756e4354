// Stand-in for Minecraft's DataProvider: a generator of resource files, and its JSON writer.
package net.minecraft.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    /** run(output) */
    CompletableFuture<?> m_213708_(CachedOutput output);

    /** getName() */
    String m_6055_();

    /** saveStable(output, json, path): pretty JSON */
    static CompletableFuture<?> m_253162_(CachedOutput output, JsonElement json, Path path) {
        try {
            String text = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json) + "\n";
            output.writeIfNeeded(path, text.getBytes(StandardCharsets.UTF_8));
            return CompletableFuture.completedFuture(null);
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
