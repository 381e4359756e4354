package fr.obrelix.harmopolice;

import fr.obrelix.harmopolice.common.capability.IPlayerPoliceData;
import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Loads the mod through the stand-in loader, as the start does, and starts a server on a world folder.
 */
public final class Host {
    private Host() {}

    public static MinecraftServer server(Dist dist, Path world) throws IOException {
        ModLoader.load(dist);
        return new MinecraftServer(world);
    }

    public static IPlayerPoliceData data(Player player) {
        return player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).map(d -> d).orElseThrow();
    }
}
