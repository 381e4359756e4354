// Stand-in for Minecraft's GameProfileCache: every player seen, kept in the world's usercache.json.
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class GameProfileCache {
    private final Path file;
    private final Map<UUID, String> names = new LinkedHashMap<>();

    public GameProfileCache(Path file) throws IOException {
        this.file = file;
        if (Files.exists(file)) {
            Map<String, String> saved = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
            saved.forEach((id, name) -> names.put(UUID.fromString(id), name));
        }
    }

    /** get(uuid) */
    public Optional<GameProfile> m_11002_(UUID uuid) {
        return Optional.ofNullable(names.get(uuid)).map(name -> new GameProfile(uuid, name));
    }

    public void add(GameProfile profile) throws IOException {
        names.put(profile.getId(), profile.getName());
        Map<String, String> saved = new LinkedHashMap<>();
        names.forEach((id, name) -> saved.put(id.toString(), name));
        Files.createDirectories(file.getParent());
        // Writes a JSON object mapping UUID to name, whereas Minecraft's usercache.json holds an
        // array of entries with expiry dates.
        Files.writeString(file, new Gson().toJson(saved), StandardCharsets.UTF_8);
    }
}
