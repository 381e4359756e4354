// Stand-in for Forge's PacketDistributor: to one player, or to the players who see an entity.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    /** Every other player in the entity's level (the stand-in has no view distance). */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(entity -> entity.m_9236_().players().stream()
            .filter(p -> p != entity && p instanceof ServerPlayer)
            .map(p -> (ServerPlayer) p)
            .toList());

    private final Function<T, List<ServerPlayer>> recipients;

    private PacketDistributor(Function<T, List<ServerPlayer>> recipients) {
        this.recipients = recipients;
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(recipients.apply(target.get()));
    }

    public record PacketTarget(List<ServerPlayer> recipients) {}
}
