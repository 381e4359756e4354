package fr.obrelix.harmopolice.common.network.packet.c2s;

import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.data.PlayerStatus;
import fr.obrelix.harmopolice.common.item.PoliceRadioItem;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Paquet envoyé par le client au serveur pour changer le statut du joueur.
 * Inclus le mécanisme anti-spam de 500ms entre les changements de statut.
 */
public record C2SSetStatusPacket(PlayerStatus status) {

    // Anti-spam : timestamp du dernier changement de statut pour chaque joueur
    private static final ConcurrentHashMap<UUID, Long> LAST_STATUS_CHANGE_TIME = new ConcurrentHashMap<>();
    /**
     * Minimum gap between accepted status changes. A change inside it is dropped, not queued for
     * later.
     */
    private static final long COOLDOWN_MS = 500L;

    public void encode(final FriendlyByteBuf buf) {
        buf.m_130068_(this.status);
    }

    public static C2SSetStatusPacket decode(final FriendlyByteBuf buf) {
        return new C2SSetStatusPacket(buf.m_130066_(PlayerStatus.class));
    }

    public void handle(final Supplier<NetworkEvent.Context> ctxSupplier) {
        final NetworkEvent.Context ctx = ctxSupplier.get();
        final ServerPlayer sender = ctx.getSender();

        if (sender == null) {
            ctx.setPacketHandled(true);
            return;
        }

        // --- Vérification anti-spam sur le thread réseau ---
        final UUID senderUuid = sender.m_20148_();
        final long now = System.currentTimeMillis();
        final Long lastTime = LAST_STATUS_CHANGE_TIME.get(senderUuid);
        if (lastTime != null && now - lastTime < COOLDOWN_MS) {
            ctx.setPacketHandled(true);
            return;
        }
        // Stamped before the work is queued, so the cooldown starts even if the player has no
        // police data capability and nothing changes.
        LAST_STATUS_CHANGE_TIME.put(senderUuid, now);

        ctx.enqueueWork(() ->
            sender.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                data.setStatus(status);
                // Called after setStatus so anything it reads from the capability already holds
                // the new status.
                PoliceRadioItem.sendRadioSync(sender);
            })
        );
        ctx.setPacketHandled(true);
    }
}
