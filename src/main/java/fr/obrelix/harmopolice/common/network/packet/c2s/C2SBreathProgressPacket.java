/*
 * Client-to-server packet carrying one blowing flag: encode writes a single boolean and decode
 * reads it back in the same order. The handler drops any packet that arrives less than 150 ms
 * after the sender's last accepted one. Otherwise it records the time and, on the server thread,
 * copies the flag into the sender's police-data capability, but only while that capability reports
 * a test in progress.
 */
package fr.obrelix.harmopolice.common.network.packet.c2s;

import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2SBreathProgressPacket(boolean blowing) {
    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(blowing);
    }

    public static C2SBreathProgressPacket decode(FriendlyByteBuf buf) {
        return new C2SBreathProgressPacket(buf.readBoolean());
    }

    // Cache de limitation de débit (Throttle) : dernier instant de mise à jour de l'état de soufflage d'un joueur
    public static final ConcurrentHashMap<UUID, Long> LAST_BREATH_PACKET_TIME = new ConcurrentHashMap<>();

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        if (sender != null) {
            // 🛡️ Protection DoS : on ignore la requête si elle vient trop tôt (< 150ms)
            long currentTime = System.currentTimeMillis();
            UUID uuid = sender.m_20148_();
            // A player with no entry defaults to 0, so the difference is the whole clock value and
            // that player's first packet always passes.
            long lastTime = LAST_BREATH_PACKET_TIME.getOrDefault(uuid, 0L);
            if (currentTime - lastTime < 150L) {
                ctx.setPacketHandled(true);
                return;
            }
            // Only accepted packets refresh the timestamp: packets at 0, 100 and 160 ms are
            // accepted, dropped and accepted, since 100 is under 150 but 160 is not.
            LAST_BREATH_PACKET_TIME.put(uuid, currentTime);

            ctx.enqueueWork(() -> {
                sender.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(cap -> {
                    if (cap.isBeingTested()) {
                        cap.setBlowing(this.blowing);
                    }
                });
            });
        }
        ctx.setPacketHandled(true);
    }
}
