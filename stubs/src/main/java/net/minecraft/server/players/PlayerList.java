// Stand-in for Minecraft's PlayerList: the players online.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayer(uuid): null when offline */
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(uuid)) return player;
        }
        return null;
    }

    /** getPlayers() */
    public List<ServerPlayer> m_11314_() {
        return List.copyOf(players);
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equals(name)) return player;
        }
        return null;
    }

    public void add(ServerPlayer player) {
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    /** Puts a new player object (a respawn) in the place of the old one. */
    public void replace(ServerPlayer old, ServerPlayer replacement) {
        players.set(players.indexOf(old), replacement);
    }
}
