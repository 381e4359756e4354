/*
 * Broadcasts a distress alert with the sender's block position and dimension to every online
 * member of the sender's active radio frequency. After a fixed 5000 ms per-player cooldown, the
 * server thread reads the active frequency from the police-data capability. It requires that
 * RadioManager still knows that frequency and that the sender is a member of it. It then stores
 * the alert in the frequency's history as a RadioMessageDTO and sends one shared
 * S2CRadioMessagePacket to each member found online.
 */
package fr.obrelix.harmopolice.common.network.packet.c2s;

import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.network.PacketHandler;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CRadioMessagePacket;
import fr.obrelix.harmopolice.common.radio.RadioFrequency;
import fr.obrelix.harmopolice.common.radio.RadioManager;
import fr.obrelix.harmopolice.common.radio.RadioMessageDTO;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Paquet envoyé par le client pour déclencher une alerte de détresse (Emergency Alert)
 * et diffuser sa localisation aux agents présents sur son canal radio actif.
 */
public record C2SRadioEmergencyPacket() {

    private static final ConcurrentHashMap<UUID, Long> LAST_EMERGENCY_TIME =
            new ConcurrentHashMap<>();
    private static final long COOLDOWN_MS = 5000;

    /**
     * No payload is written or read; the sender's identity and position come from the network
     * context on the server.
     */
    public void encode(FriendlyByteBuf buf) {
        // No data required
    }

    public static C2SRadioEmergencyPacket decode(FriendlyByteBuf buf) {
        return new C2SRadioEmergencyPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        if (sender == null) {
            ctx.setPacketHandled(true);
            return;
        }

        UUID senderUuid = sender.m_20148_();
        long now = System.currentTimeMillis();
        Long lastTime = LAST_EMERGENCY_TIME.get(senderUuid);

        // A null entry lets the first alert through; within 5000 ms of an accepted alert, further
        // ones are dropped without any chat reply.
        if (lastTime != null && (now - lastTime) < COOLDOWN_MS) {
            ctx.setPacketHandled(true);
            return;
        }
        // The time is recorded before the frequency checks, so an alert refused for having no
        // active channel still starts the 5 s cooldown.
        LAST_EMERGENCY_TIME.put(senderUuid, now);

        ctx.enqueueWork(() -> {
            sender.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(cap -> {
                UUID activeFreqId = cap.getActiveFrequency();
                if (activeFreqId == null) {
                    sender.m_213846_(Component.m_237113_("§c[HarmoPolice Radio] Vous n'êtes sur aucune fréquence active pour lancer une alerte."));
                    return;
                }

                RadioManager manager = RadioManager.get(sender.m_284548_());
                RadioFrequency freq = manager.getFrequency(activeFreqId);
                // If the active frequency id is stale, because the manager no longer has it or the
                // sender is no longer a member, the sender gets a generic refusal instead of an
                // alert.
                if (freq == null || !freq.isMember(senderUuid)) {
                    sender.m_213846_(Component.m_237113_("§c[HarmoPolice Radio] Impossible de lancer une alerte sur ce canal."));
                    return;
                }

                // Compilation des informations de géolocalisation
                BlockPos pos = sender.m_20183_();
                // The dimension label is the string from this call chain in upper case, shown in
                // parentheses after the coordinates.
                String dimName = sender.m_9236_().m_46472_().m_135782_().m_135815_().toUpperCase();
                PoliceRank senderRank = cap.getRank();
                String senderName = sender.m_7755_().getString();

                // For a sender at block 10, 64, -5, the text reads X: 10, Y: 64, Z: -5, followed
                // by the dimension label.
                String emergencyMsg = "[\u26A0\uFE0F ALERTE DETRESSE] Pos: X: " + pos.m_123341_() + ", Y: " + pos.m_123342_() + ", Z: " + pos.m_123343_() + " (" + dimName + ")";

                // Both the history entry and the broadcast use now, the time taken when the packet
                // arrived rather than when the queued work ran.
                RadioMessageDTO historyMsg = new RadioMessageDTO(senderName, senderRank, emergencyMsg, now);
                freq.addMessage(historyMsg);

                // Diffusion globale sur la fréquence
                MinecraftServer server = sender.m_20194_();
                S2CRadioMessagePacket broadcast = new S2CRadioMessagePacket(
                        senderUuid,
                        senderName,
                        senderRank,
                        freq.getId(),
                        freq.getName(),
                        emergencyMsg,
                        now
                );

                // Members for whom m_11259_ returns null are skipped; the alert still stays in the
                // frequency history.
                if (server != null) {
                    for (UUID memberUuid : freq.getMembers()) {
                        ServerPlayer memberPlayer = server.m_6846_().m_11259_(memberUuid);
                        if (memberPlayer != null) {
                            PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> memberPlayer), broadcast);
                        }
                    }
                }
            });
        });

        ctx.setPacketHandled(true);
    }
}
