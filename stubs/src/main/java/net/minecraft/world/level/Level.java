// Stand-in for Minecraft's Level: a dimension holding its players.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(new ResourceLocation("the_nether"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final List<Player> players = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    /** isClientSide() */
    public boolean m_5776_() {
        return clientSide;
    }

    /** getPlayerByUUID(uuid): null when that player is not in this level */
    public Player m_46003_(UUID uuid) {
        for (Player player : players) {
            if (player.m_20148_().equals(uuid)) return player;
        }
        return null;
    }

    /** dimension() */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /**
     * Returns an unmodifiable copy, so players who join or leave later do not show in it.
     * Minecraft's levels return their live player list.
     */
    public List<Player> players() {
        return List.copyOf(players);
    }
}
