/*
 * Carries one player's handcuff and escort flags, plus an optional escort target UUID, from server
 * to client. encode writes the UUID, the two booleans, then a presence flag followed by the target
 * only when one is set. decode reads the same fields in the same order, so the two methods must
 * change together. handle queues work on the game thread and, only on the client, logs the player
 * UUID and passes the packet to ClientPacketProcessor.handleHandcuffSync; the packet is marked
 * handled either way.
 */
package fr.obrelix.harmopolice.common.network.packet.s2c;

import fr.obrelix.harmopolice.client.network.ClientPacketProcessor;

import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Paquet S2C (Serveur vers Client) pour synchroniser l'état "menotté"/"escorté"
 * d'un joueur.
 */
public record S2CPlayerHandcuffSyncPacket(
        UUID playerUuid,
        boolean handcuffed,
        boolean beingEscorted,
        @Nullable UUID escortTarget
) {

    private static final Logger LOGGER = LogManager.getLogger("HarmoPolice Network");

    /**
     * Sérialise le paquet dans le buffer réseau.
     */
    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130077_(this.playerUuid);
        buffer.writeBoolean(this.handcuffed);
        buffer.writeBoolean(this.beingEscorted);
        // A null target is sent as a lone false flag with no UUID after it.
        final boolean hasTarget = this.escortTarget != null;
        buffer.writeBoolean(hasTarget);
        if (hasTarget) {
            buffer.m_130077_(this.escortTarget);
        }
    }

    /**
     * Désérialise le paquet depuis le buffer réseau.
     */
    public static S2CPlayerHandcuffSyncPacket decode(final FriendlyByteBuf buffer) {
        final UUID playerUuid = buffer.m_130259_();
        final boolean handcuffed = buffer.readBoolean();
        final boolean beingEscorted = buffer.readBoolean();
        // The flag must be read before the UUID. When it is false, nothing more is read and the
        // target comes back null, so a null target survives the round trip.
        final UUID escortTarget = buffer.readBoolean() ? buffer.m_130259_() : null;
        return new S2CPlayerHandcuffSyncPacket(playerUuid, handcuffed, beingEscorted, escortTarget);
    }

    /**
     * Route le paquet vers ClientPacketProcessor via DistExecutor,
     * uniquement côté client.
     */
    public void handle(final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context context = contextSupplier.get();
        // The nested supplier runs only on the client side, so ClientPacketProcessor is reached
        // only there.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> {
                    LOGGER.debug("Paquet de synchronisation (S2C) reçu pour le joueur UUID: {}", this.playerUuid);
                    ClientPacketProcessor.handleHandcuffSync(this);
                }
        ));
        context.setPacketHandled(true);
    }
}
