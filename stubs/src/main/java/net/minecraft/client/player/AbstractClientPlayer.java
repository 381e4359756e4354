// Stand-in for Minecraft's AbstractClientPlayer: the client's copy of a player, with its skin.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
        gatherCapabilities();
    }

    /** getSkinTextureLocation(): no skin is downloaded here, so the default skin of the player's UUID. */
    public ResourceLocation m_108560_() {
        String model = (m_20148_().hashCode() & 1) == 0 ? "wide/steve" : "slim/alex";
        return new ResourceLocation("minecraft", "textures/entity/player/" + model + ".png");
    }

    @Override
    protected String messageTag() {
        return m_36316_().getName() + " client";
    }
}
