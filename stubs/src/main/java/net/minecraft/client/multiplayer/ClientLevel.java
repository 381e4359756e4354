// Stand-in for Minecraft's ClientLevel: the client's copies of the players in its level.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public void addPlayer(AbstractClientPlayer player) {
        players.add(player);
    }

    public void removePlayer(AbstractClientPlayer player) {
        players.remove(player);
    }
}
