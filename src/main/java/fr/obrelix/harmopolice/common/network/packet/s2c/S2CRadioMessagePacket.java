package fr.obrelix.harmopolice.common.network.packet.s2c;

import fr.obrelix.harmopolice.client.network.ClientPacketProcessor;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SRadioMessagePacket;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet S2C envoyé par le serveur à tous les membres d'une fréquence
 * quand un membre envoie un nouveau message.
 *
 * <p>Inclut toutes les métadonnées nécessaires à l'affichage client
 * (rang, nom, fréquence) sans aucune requête supplémentaire.
 */
public record S2CRadioMessagePacket(
        UUID senderUuid,
        String senderName,
        PoliceRank senderRank,
        UUID frequencyId,
        String frequencyName,
        String message,
        long timestamp
) {
    /**
     * Encode le packet dans un buffer réseau.
     *
     * @param buf Le buffer d'écriture.
     */
    public void encode(final FriendlyByteBuf buf) {
        // Order must mirror decode exactly. The name is capped at 16, the frequency name at 32
        // (same as S2CRadioSyncPacket), and the message at
        // C2SRadioMessagePacket.MAX_MSG_LENGTH.
        buf.m_130077_(this.senderUuid);
        buf.m_130072_(this.senderName, 16);
        buf.m_130068_(this.senderRank);
        buf.m_130077_(this.frequencyId);
        buf.m_130072_(this.frequencyName, 32);
        buf.m_130072_(this.message, C2SRadioMessagePacket.MAX_MSG_LENGTH);
        // The timestamp is the server's System.currentTimeMillis from when the message was
        // accepted, the same value stored in the history.
        buf.writeLong(this.timestamp);
    }

    /**
     * Décode un packet depuis un buffer réseau.
     *
     * @param buf Le buffer de lecture.
     * @return Le packet décodé.
     */
    public static S2CRadioMessagePacket decode(final FriendlyByteBuf buf) {
        return new S2CRadioMessagePacket(
                buf.m_130259_(),
                buf.m_130136_(16),
                buf.m_130066_(PoliceRank.class),
                buf.m_130259_(),
                buf.m_130136_(32),
                buf.m_130136_(C2SRadioMessagePacket.MAX_MSG_LENGTH),
                buf.readLong()
        );
    }

    /**
     * Route vers ClientPacketProcessor côté client uniquement.
     *
     * @param ctxSupplier Contexte de traitement.
     */
    public void handle(final Supplier<NetworkEvent.Context> ctxSupplier) {
        final NetworkEvent.Context ctx = ctxSupplier.get();
        // Client handling is routed through DistExecutor, so a dedicated server never touches
        // ClientPacketProcessor.
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> ClientPacketProcessor.handleRadioMessage(this)));
        ctx.setPacketHandled(true);
    }
}
