package fr.obrelix.harmopolice.common.network.packet.s2c;

import fr.obrelix.harmopolice.client.network.ClientPacketProcessor;
import fr.obrelix.harmopolice.common.data.PlayerStatus;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SRadioMessagePacket;
import fr.obrelix.harmopolice.common.radio.RadioFrequencyDTO;
import fr.obrelix.harmopolice.common.radio.RadioMemberDTO;
import fr.obrelix.harmopolice.common.radio.RadioMessageDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Paquet S2C contenant la liste complète des fréquences radio créées,
 * l'ID de la fréquence active du joueur, la permission de création,
 * et le statut actuel du joueur.
 *
 * <p>Le payload inclut les données privées (membres, histoire des messages)
 * uniquement pour les fréquences dont le joueur est membre.
 */
public record S2CRadioSyncPacket(
        List<RadioFrequencyDTO> frequencies,
        @Nullable UUID activeFrequencyId,
        boolean canCreate,
        PlayerStatus clientStatus
) {
    /**
     * Encode le packet dans un buffer réseau.
     *
     * @param buf Le buffer d'écriture.
     */
    public void encode(final FriendlyByteBuf buf) {
        // Sérialise la liste des fréquences
        buf.writeInt(frequencies.size());
        // Per frequency this writes id, name (32), description (128), memberCount and the isMember
        // flag. Decode reads the same sequence.
        for (final RadioFrequencyDTO dto : frequencies) {
            buf.m_130077_(dto.id());
            buf.m_130072_(dto.name(), 32);
            buf.m_130072_(dto.description(), 128);
            // memberCount is sent even to non-members, so they see how many belong without
            // receiving the list.
            buf.m_130130_(dto.memberCount());
            buf.writeBoolean(dto.isMember());

            // Les membres ne sont envoyés que si le joueur est membre (payload minimal)
            if (dto.isMember()) {
                buf.writeInt(dto.members().size());
                for (final RadioMemberDTO member : dto.members()) {
                    buf.m_130072_(member.playerName(), 16);
                    buf.m_130068_(member.rank());
                    buf.writeBoolean(member.isOnline());
                    buf.m_130068_(member.status());
                }

                // Historique des messages — tous les joueurs de la fréquence peuvent lire l'historique
                buf.writeInt(dto.messageHistory().size());
                // History entries carry no sender UUID or frequency id, unlike the live
                // S2CRadioMessagePacket. Their caps of 16 and MAX_MSG_LENGTH match it.
                for (final RadioMessageDTO msg : dto.messageHistory()) {
                    buf.m_130072_(msg.senderName(), 16);
                    buf.m_130068_(msg.senderRank());
                    buf.m_130072_(msg.message(), C2SRadioMessagePacket.MAX_MSG_LENGTH);
                    buf.writeLong(msg.timestamp());
                }
            }
        }

        // Fréquence active du joueur côté client
        buf.writeBoolean(activeFrequencyId != null);
        if (activeFrequencyId != null) {
            buf.m_130077_(activeFrequencyId);
        }

        // canCreate and clientStatus come last, and decode reads them only after the whole
        // frequency list.
        buf.writeBoolean(canCreate);
        buf.m_130068_(clientStatus);
    }

    /**
     * Décode un packet depuis un buffer réseau.
     *
     * @param buf Le buffer de lecture.
     * @return Le packet décodé.
     */
    public static S2CRadioSyncPacket decode(final FriendlyByteBuf buf) {
        final int count = buf.readInt();
        // count comes straight from the buffer; a negative value makes the ArrayList constructor
        // throw.
        final List<RadioFrequencyDTO> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            final UUID id = buf.m_130259_();
            final String name = buf.m_130136_(32);
            final String description = buf.m_130136_(128);
            final int memberCount = buf.m_130242_();
            final boolean isMember = buf.readBoolean();

            final List<RadioMemberDTO> members;
            final List<RadioMessageDTO> messageHistory;
            if (isMember) {
                final int membersSize = buf.readInt();
                members = new ArrayList<>();
                for (int j = 0; j < membersSize; j++) {
                    members.add(new RadioMemberDTO(
                            buf.m_130136_(16),
                            buf.m_130066_(PoliceRank.class),
                            buf.readBoolean(),
                            buf.m_130066_(PlayerStatus.class)
                    ));
                }

                // Historique des messages — désérialisé pour tous les membres
                final int historySize = buf.readInt();
                messageHistory = new ArrayList<>();
                for (int j = 0; j < historySize; j++) {
                    messageHistory.add(new RadioMessageDTO(
                            buf.m_130136_(16),
                            buf.m_130066_(PoliceRank.class),
                            buf.m_130136_(C2SRadioMessagePacket.MAX_MSG_LENGTH),
                            buf.readLong()
                    ));
                }
            } else {
                // Non-member frequencies get empty immutable lists rather than null, so client
                // code can iterate them without a check.
                members = Collections.emptyList();
                messageHistory = Collections.emptyList();
            }
            list.add(new RadioFrequencyDTO(id, name, description, memberCount, isMember, members, messageHistory));
        }

        final UUID activeId = buf.readBoolean() ? buf.m_130259_() : null;
        final boolean canCreate = buf.readBoolean();
        final PlayerStatus clientStatus = buf.m_130066_(PlayerStatus.class);

        return new S2CRadioSyncPacket(list, activeId, canCreate, clientStatus);
    }

    /**
     * Route vers ClientPacketProcessor côté client uniquement.
     *
     * @param ctxSupplier Contexte de traitement.
     */
    public void handle(final Supplier<NetworkEvent.Context> ctxSupplier) {
        final NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> ClientPacketProcessor.handleRadioSync(this)));
        ctx.setPacketHandled(true);
    }
}
