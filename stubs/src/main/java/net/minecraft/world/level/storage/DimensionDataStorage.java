// Stand-in for Minecraft's DimensionDataStorage: SavedData by name, loaded from and saved to data/NAME.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** computeIfAbsent(load, create, name) */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            File file = dataFolder.resolve(key + ".dat").toFile();
            if (!file.exists()) return create.get();
            try {
                // A load that fails here throws UncheckedIOException out of the call. Minecraft's
                // storage logs the error and creates fresh data instead.
                return load.apply(NbtIo.m_128937_(file).m_128469_("data"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes every dirty SavedData. */
    public void save() throws IOException {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            Files.createDirectories(dataFolder);
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", entry.getValue().m_7176_(new CompoundTag()));
            NbtIo.writeCompressed(root, dataFolder.resolve(entry.getKey() + ".dat").toFile());
            entry.getValue().setDirty(false);
        }
    }
}
