/*
 * Lets a player join or leave an existing radio frequency by its UUID. A per-player cooldown from
 * ServerConfig.RADIO_ACTION_COOLDOWN_MS is checked on the network thread. The server thread then
 * resolves the frequency in RadioManager, applies the action through the manager and the sender's
 * police-data capability, and replies in chat. Finally it pushes a radio sync to the client with
 * PoliceRadioItem.sendRadioSync. JOIN also makes the frequency the sender's active channel, while
 * LEAVE clears the active channel only when it pointed at the frequency being left.
 */
package fr.obrelix.harmopolice.common.network.packet.c2s;

import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.config.ServerConfig;
import fr.obrelix.harmopolice.common.item.PoliceRadioItem;
import fr.obrelix.harmopolice.common.radio.RadioFrequency;
import fr.obrelix.harmopolice.common.radio.RadioManager;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Paquet envoyé par le client pour rejoindre ou quitter une fréquence radio.
 */
public record C2SRadioActionPacket(UUID frequencyId, C2SRadioActionPacket.RadioAction action) {

    public enum RadioAction {
        JOIN,
        LEAVE
    }

    /**
     * One cooldown (radio_action_cooldown_ms) covers both actions: with the default 500 ms, a LEAVE
     * sent 300 ms after a JOIN is dropped.
     */
    private static final ConcurrentHashMap<UUID, Long> LAST_ACTION_TIME =
            new ConcurrentHashMap<>();

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(frequencyId);
        // The UUID is written before the enum, and decode reads them in that same order.
        buf.m_130068_(action);
    }

    public static C2SRadioActionPacket decode(FriendlyByteBuf buf) {
        return new C2SRadioActionPacket(
                buf.m_130259_(),
                buf.m_130066_(RadioAction.class)
        );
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

        // A null entry means there was no earlier accepted action, so the first one always passes;
        // throttled packets leave the stored time unchanged.
        Long lastTime = LAST_ACTION_TIME.get(senderUuid);
        if (lastTime != null && (now - lastTime) < ServerConfig.RADIO_ACTION_COOLDOWN_MS.get()) {
            ctx.setPacketHandled(true);
            return;
        }
        // The time is stored before the frequency, rank and membership checks run, so an action
        // refused later still starts the cooldown.
        LAST_ACTION_TIME.put(senderUuid, now);

        ctx.enqueueWork(() -> {
            RadioManager manager = RadioManager.get(sender.m_284548_());
            RadioFrequency freq = manager.getFrequency(frequencyId);

            if (freq == null) {
                sender.m_213846_(Component.m_237113_("§c[HarmoPolice Radio] Fréquence introuvable."));
                // An unknown frequency ends the work here, before any sync is sent.
                return;
            }

            sender.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(cap -> {
                if (action == RadioAction.JOIN) {
                    // A rank reporting isPoliceOfficer, or a sender passing m_20310_(2), may join.
                    // Anyone else is refused before membership or the active channel changes, and
                    // no sync is sent.
                    boolean isOfficer = cap.getRank().isPoliceOfficer() || sender.m_20310_(2);
                    if (!isOfficer) {
                        sender.m_213846_(Component.m_237113_("§c[HarmoPolice Radio] Seuls les policiers en service peuvent rejoindre des fréquences."));
                        return;
                    }

                    boolean added = manager.addMember(freq.getId(), senderUuid);
                    // The active channel is set whether or not the sender was already a member;
                    // added only decides which chat message is shown.
                    cap.setActiveFrequency(freq.getId());

                    if (added) {
                        sender.m_213846_(Component.m_237113_("§a[HarmoPolice Radio] Vous avez rejoint la fréquence §e" + freq.getName() + "§a. Canal activé."));
                    } else {
                        sender.m_213846_(Component.m_237113_("§a[HarmoPolice Radio] Fréquence §e" + freq.getName() + "§a activée comme canal actif."));
                    }

                } else {
                    // LEAVE
                    boolean removed = manager.removeMember(freq.getId(), senderUuid);
                    if (removed) {
                        // Leaving a frequency that is not the active one keeps the current active
                        // channel.
                        if (freq.getId().equals(cap.getActiveFrequency())) {
                            cap.setActiveFrequency(null);
                        }
                        sender.m_213846_(Component.m_237113_("§c[HarmoPolice Radio] Vous avez quitté la fréquence §e" + freq.getName() + "§c."));
                    } else {
                        sender.m_213846_(Component.m_237113_("§c[HarmoPolice Radio] Vous n'êtes pas membre de §e" + freq.getName() + "§c."));
                    }
                }

                PoliceRadioItem.sendRadioSync(sender);
            });
        });

        ctx.setPacketHandled(true);
    }
}
