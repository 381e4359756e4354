package fr.obrelix.harmopolice.common.network.packet.c2s;

import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.config.ServerConfig;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.network.PacketHandler;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CRadioMessagePacket;
import fr.obrelix.harmopolice.common.radio.RadioFrequency;
import fr.obrelix.harmopolice.common.radio.RadioManager;
import fr.obrelix.harmopolice.common.radio.RadioMessageDTO;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Packet C2S envoyé quand le joueur envoie un message radio.
 *
 * <p>Le serveur :
 * <ol>
 *   <li>Anti-spam : cooldown par joueur entre chaque message (radio_message_cooldown_ms, 1 s par défaut)</li>
 *   <li>Longueur max : {@value #MAX_MSG_LENGTH} caractères</li>
 *   <li>Récupère la fréquence active du joueur via sa capability</li>
 *   <li>Vérifie que le joueur est bien membre de cette fréquence</li>
 *   <li>Crée un {@link RadioMessageDTO} et l'ajoute à l'historique de la fréquence</li>
 *   <li>Broadcast vers tous les membres EN LIGNE via {@link S2CRadioMessagePacket}</li>
 * </ol>
 *
 * <p>Les métadonnées du joueur (rang, nom) sont lues côté serveur.
 */
public record C2SRadioMessagePacket(String message) {

    /**
     * Shared cap for encode, decode and the server-side truncation, and for the message text in
     * S2CRadioMessagePacket, S2CRadioSyncPacket and the radio screen's input.
     */
    public static final int MAX_MSG_LENGTH = 256;

    // Anti-spam : timestamp du dernier message par joueur (ms)
    private static final ConcurrentHashMap<UUID, Long> LAST_MESSAGE_TIME = new ConcurrentHashMap<>();

    // Anti-duplication : mémorise le dernier message envoyé par chaque joueur
    // Un message identique dans les 3 secondes est bloqué
    private static final ConcurrentHashMap<UUID, String> LAST_MESSAGE_CONTENT = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<UUID, Long> LAST_MESSAGE_CONTENT_TIME = new ConcurrentHashMap<>();
    /**
     * Covers the gap the message cooldown (1 s by default) leaves: the same text again at 1.5s is
     * refused, at 3.5s it is allowed.
     */
    private static final long DUPLICATE_COOLDOWN_MS = 3_000L;

    public void encode(final FriendlyByteBuf buf) {
        buf.m_130072_(this.message, MAX_MSG_LENGTH);
    }

    public static C2SRadioMessagePacket decode(final FriendlyByteBuf buf) {
        return new C2SRadioMessagePacket(buf.m_130136_(MAX_MSG_LENGTH));
    }

    public void handle(final Supplier<NetworkEvent.Context> ctxSupplier) {
        final NetworkEvent.Context ctx = ctxSupplier.get();
        final ServerPlayer sender = ctx.getSender();

        if (sender == null) {
            ctx.setPacketHandled(true);
            return;
        }

        // --- Vérifications synchrones (anti-spam, longueur) ---
        final UUID senderUuid = sender.m_20148_();
        final long now = System.currentTimeMillis();
        final Long lastTime = LAST_MESSAGE_TIME.get(senderUuid);
        // This runs before the empty check, so a blank message inside the cooldown is also dropped
        // silently.
        if (lastTime != null && now - lastTime < ServerConfig.RADIO_MESSAGE_COOLDOWN_MS.get()) {
            ctx.setPacketHandled(true);
            return;
        }

        // Tronque le message si trop long (sécurité défensive)
        final String trimmed = message.trim();
        // Whitespace-only messages return without touching the anti-spam maps, so they cost no
        // cooldown.
        if (trimmed.isEmpty()) {
            ctx.setPacketHandled(true);
            return;
        }
        // Example: a 300-character trimmed message keeps its first 256 characters.
        final String finalMsg = trimmed.length() > MAX_MSG_LENGTH
                ? trimmed.substring(0, MAX_MSG_LENGTH)
                : trimmed;

        // --- Anti-duplication : même message dans les 3s ? OUI → bloqué ---
        final String lastContent = LAST_MESSAGE_CONTENT.get(senderUuid);
        final Long lastContentTime = LAST_MESSAGE_CONTENT_TIME.get(senderUuid);
        // The comparison ignores case, so "Code 3" followed by "CODE 3" within 3s is refused. A
        // blocked duplicate does not update the timestamps, so the window runs from the last
        // accepted message.
        if (lastContent != null && lastContent.equalsIgnoreCase(finalMsg)
                && lastContentTime != null && now - lastContentTime < DUPLICATE_COOLDOWN_MS) {
            sender.m_213846_(
                    Component.m_237113_("§c[HarmoPolice Radio] Message en doublon bloqué (anti-spam)."));
            ctx.setPacketHandled(true);
            return;
        }

        // Met à jour les maps anti-spam
        LAST_MESSAGE_TIME.put(senderUuid, now);
        LAST_MESSAGE_CONTENT.put(senderUuid, finalMsg);
        LAST_MESSAGE_CONTENT_TIME.put(senderUuid, now);

        // Envoi différé sur le thread serveur
        ctx.enqueueWork(() -> sender.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            // Vérifie que le joueur est bien sur une fréquence active
            final UUID activeFreqId = data.getActiveFrequency();
            if (activeFreqId == null) {
                sender.m_213846_(
                        Component.m_237113_("§c[HarmoPolice Radio] Vous n'êtes sur aucune fréquence active. Rejoignez d'abord une fréquence."));
                return;
            }

            // Récupère la fréquence depuis le SavedData
            final RadioManager manager = RadioManager.get(sender.m_284548_());
            final RadioFrequency freq = manager.getFrequency(activeFreqId);
            if (freq == null) {
                // Clearing the stale id makes the next attempt report "no active frequency"
                // instead of looking up the missing frequency again.
                data.setActiveFrequency(null);
                sender.m_213846_(
                        Component.m_237113_("§c[HarmoPolice Radio] Votre fréquence active n'existe plus."));
                return;
            }

            // Double vérification : le joueur est-il toujours membre ?
            if (!freq.isMember(senderUuid)) {
                data.setActiveFrequency(null);
                sender.m_213846_(
                        Component.m_237113_("§c[HarmoPolice Radio] Vous n'êtes plus membre de cette fréquence."));
                return;
            }

            // Construit le message DTO
            final PoliceRank senderRank = data.getRank();
            final String senderName = sender.m_7755_().getString();
            // The same now value goes into the history entry and the broadcast, so both show one
            // timestamp.
            final RadioMessageDTO historyMsg = new RadioMessageDTO(senderName, senderRank, finalMsg, now);

            // Ajoute dans l'historique
            freq.addMessage(historyMsg);

            // Broadcast vers tous les membres EN LIGNE
            final MinecraftServer server = sender.m_20194_();
            final S2CRadioMessagePacket broadcast = new S2CRadioMessagePacket(
                    senderUuid,
                    senderName,
                    senderRank,
                    freq.getId(),
                    freq.getName(),
                    finalMsg,
                    now
            );

            if (server != null) {
                // The sender passed the membership check, so they receive their own message back.
                // Members with no ServerPlayer found are sent nothing now, and the message stays
                // only in the frequency history.
                for (UUID memberUuid : freq.getMembers()) {
                    final ServerPlayer memberPlayer = server.m_6846_().m_11259_(memberUuid);
                    if (memberPlayer != null) {
                        PacketHandler.INSTANCE.send(
                                PacketDistributor.PLAYER.with(() -> memberPlayer),
                                broadcast);
                    }
                }
            }
        }));

        ctx.setPacketHandled(true);
    }
}
