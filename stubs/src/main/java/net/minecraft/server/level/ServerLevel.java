// Stand-in for Minecraft's ServerLevel: a dimension of the server, with its saved data.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    /** getServer() */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getDataStorage() */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /**
     * Only adds to the list; Minecraft's ServerLevel also registers the player in its entity
     * manager.
     */
    public void addPlayer(ServerPlayer player) {
        players.add(player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }
}
