package fr.obrelix.harmopolice.common.network.packet.s2c;

import fr.obrelix.harmopolice.client.network.ClientPacketProcessor;
import fr.obrelix.harmopolice.common.data.PoliceRank;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Paquet S2C contenant toutes les données du badge policier d'un joueur.
 *
 * <p>{@code openScreen} indique au client s'il doit ouvrir l'écran du badge.
 */
public record S2CBadgeDataPacket(
        UUID subjectUuid,
        String playerName,
        PoliceRank rank,
        String badgeNumber,
        String matricule,
        String service,
        long recruitmentDate,
        boolean openScreen
) {
    /**
     * Encode les données du badge dans un buffer réseau.
     *
     * @param buf Buffer réseau cible.
     */
    public void encode(final FriendlyByteBuf buf) {
        // Write order and string caps (64, 32, 32, 64) must match decode field for field, because
        // the buffer carries no field names.
        buf.m_130077_(this.subjectUuid);
        buf.m_130072_(this.playerName, 64);
        buf.m_130068_(this.rank);
        buf.m_130072_(this.badgeNumber, 32);
        buf.m_130072_(this.matricule, 32);
        buf.m_130072_(this.service, 64);
        // recruitmentDate travels as a raw long; its unit is whatever the server stored.
        buf.writeLong(this.recruitmentDate);
        buf.writeBoolean(this.openScreen);
    }

    /**
     * Décode les données du badge depuis un buffer réseau.
     *
     * @param buf Buffer réseau source.
     * @return Le paquet reconstitué.
     */
    public static S2CBadgeDataPacket decode(final FriendlyByteBuf buf) {
        return new S2CBadgeDataPacket(
                buf.m_130259_(),
                buf.m_130136_(64),
                buf.m_130066_(PoliceRank.class),
                buf.m_130136_(32),
                buf.m_130136_(32),
                buf.m_130136_(64),
                buf.readLong(),
                buf.readBoolean()
        );
    }

    /**
     * Route vers ClientPacketProcessor côté client uniquement, via DistExecutor.
     *
     * @param ctxSupplier Contexte de l'événement réseau.
     */
    public void handle(final Supplier<NetworkEvent.Context> ctxSupplier) {
        final NetworkEvent.Context ctx = ctxSupplier.get();
        // The nested supplier means ClientPacketProcessor is only referenced when running on the
        // client. The work runs in the queued main-thread task, not on the network thread.
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> ClientPacketProcessor.handleBadgeData(this)));
        ctx.setPacketHandled(true);
    }
}
