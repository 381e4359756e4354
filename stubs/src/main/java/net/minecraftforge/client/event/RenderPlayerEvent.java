// Stand-in for Forge's RenderPlayerEvent: before and after a player is drawn, with the pose it is drawn in.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Carries only the player, partial tick and pose stack, unlike Forge's event, which also hands
 * over the player renderer, buffer source and packed light.
 */
public class RenderPlayerEvent extends PlayerEvent {
    private final float partialTick;
    private final PoseStack poseStack;

    public RenderPlayerEvent(Player player, float partialTick, PoseStack poseStack) {
        super(player);
        this.partialTick = partialTick;
        this.poseStack = poseStack;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    @Cancelable
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player, float partialTick, PoseStack poseStack) {
            super(player, partialTick, poseStack);
        }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player player, float partialTick, PoseStack poseStack) {
            super(player, partialTick, poseStack);
        }
    }
}
