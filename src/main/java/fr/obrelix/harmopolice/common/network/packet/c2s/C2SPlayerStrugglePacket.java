/*
 * Carries no payload: a client sends it to signal a struggle attempt, and the server passes the
 * sending player to HandcuffHelper.handleStruggle on the server thread. A per-player throttle
 * driven by ServerConfig.STRUGGLE_COOLDOWN_MS drops packets that arrive too soon after the last
 * accepted one.
 */
package fr.obrelix.harmopolice.common.network.packet.c2s;

import fr.obrelix.harmopolice.common.config.ServerConfig;
import fr.obrelix.harmopolice.common.logic.HandcuffHelper;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public record C2SPlayerStrugglePacket() {
    private static final Logger LOGGER = LogManager.getLogger("HarmoPolice Network");

    /**
     * Nothing is written, so decode reads nothing and every instance is interchangeable.
     */
    public void encode(FriendlyByteBuf buffer) {}

    public static C2SPlayerStrugglePacket decode(FriendlyByteBuf buffer) { return new C2SPlayerStrugglePacket(); }

    // Cache de limitation de débit (Throttle) : dernier instant de lutte par joueur (réseau)
    public static final ConcurrentHashMap<UUID, Long> LAST_STRUGGLE_PACKET_TIME = new ConcurrentHashMap<>();

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        if (player != null) {
            // 🛡️ Protection DoS : on ignore la requête si elle vient trop tôt selon le temps paramétré par le serveur
            long currentTime = System.currentTimeMillis();
            UUID uuid = player.m_20148_();
            long lastTime = LAST_STRUGGLE_PACKET_TIME.getOrDefault(uuid, 0L);
            // The cooldown is read again for each packet, so a config change applies to the next
            // one. With 1000 ms, packets at 0, 600 and 1100 ms are accepted, dropped and accepted.
            long cooldown = ServerConfig.STRUGGLE_COOLDOWN_MS.get();

            if (currentTime - lastTime < cooldown) {
                context.setPacketHandled(true);
                return;
            }
            LAST_STRUGGLE_PACKET_TIME.put(uuid, currentTime);

            context.enqueueWork(() -> {
                // Logged at debug level only, using the player's display name.
                LOGGER.debug("Paquet de débattement (C2S) reçu du suspect: {}", player.m_7755_().getString());
                HandcuffHelper.handleStruggle(player);
            });
        }
        context.setPacketHandled(true);
    }
}
