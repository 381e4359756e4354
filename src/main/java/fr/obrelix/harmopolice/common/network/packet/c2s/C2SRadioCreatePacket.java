/*
 * Creates a new radio frequency from a client-supplied name and description. After a fixed 1000 ms
 * per-player cooldown, the server thread checks that the sender has the COMMISSAIRE rank or passes
 * m_20310_(2). It then checks the trimmed name against ServerConfig.RADIO_MAX_NAME_LENGTH and
 * refuses creation once RadioManager holds RADIO_MAX_FREQUENCIES entries, before asking the
 * manager to create the frequency. On success the creator becomes a member, the frequency becomes
 * their active channel and a radio sync is sent to them.
 */
package fr.obrelix.harmopolice.common.network.packet.c2s;

import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.config.ServerConfig;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.item.PoliceRadioItem;
import fr.obrelix.harmopolice.common.radio.RadioFrequency;
import fr.obrelix.harmopolice.common.radio.RadioManager;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Paquet client → serveur : création d'une nouvelle fréquence radio.
 * Accessible au Commissaire et aux opérateurs (OP) serveur.
 */
public record C2SRadioCreatePacket(String name, String description) {

    private static final ConcurrentHashMap<UUID, Long> LAST_CREATE_TIME =
            new ConcurrentHashMap<>();
    private static final long CREATE_COOLDOWN_MS = 1000;

    public void encode(FriendlyByteBuf buf) {
        // Name and description are written with limits of 32 and 128, and decode passes the same
        // limits in the same order.
        buf.m_130072_(name, 32);
        buf.m_130072_(description, 128);
    }

    public static C2SRadioCreatePacket decode(FriendlyByteBuf buf) {
        return new C2SRadioCreatePacket(
                buf.m_130136_(32),
                buf.m_130136_(128)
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

        Long lastTime = LAST_CREATE_TIME.get(senderUuid);
        if (lastTime != null && (now - lastTime) < CREATE_COOLDOWN_MS) {
            ctx.setPacketHandled(true);
            return;
        }
        // The time is recorded before any permission or validation check, so a refused attempt
        // still blocks another one for a second.
        LAST_CREATE_TIME.put(senderUuid, now);

        ctx.enqueueWork(() -> {
            sender.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(cap -> {
                boolean isCommissaire = (cap.getRank() == PoliceRank.COMMISSAIRE);
                boolean isOp = sender.m_20310_(2);

                if (!isCommissaire && !isOp) {
                    sender.m_213846_(Component.m_237113_("§c[HarmoPolice Radio] Vous devez être Commissaire ou Administrateur pour créer une fréquence."));
                    return;
                }

                String cleanName = name.trim();
                String cleanDesc = description.trim();
                int maxNameLen = ServerConfig.RADIO_MAX_NAME_LENGTH.get();

                // The name is checked after trimming, so a name made only of spaces counts as
                // empty. With a configured limit of 20, a 21-character trimmed name is refused.
                if (cleanName.isEmpty() || cleanName.length() > maxNameLen) {
                    sender.m_213846_(Component.m_237113_("§c[HarmoPolice Radio] Le nom de la fréquence doit contenir entre 1 et "
                            + maxNameLen + " caractères."));
                    return;
                }

                // A long description is not rejected; it is cut to its first 128 characters.
                if (cleanDesc.length() > 128) {
                    cleanDesc = cleanDesc.substring(0, 128);
                }

                RadioManager manager = RadioManager.get(sender.m_284548_());

                int maxFreq = ServerConfig.RADIO_MAX_FREQUENCIES.get();
                // The check uses >=, so with a limit of 10 the tenth frequency can still be
                // created but an eleventh cannot.
                if (manager.size() >= maxFreq) {
                    sender.m_213846_(Component.m_237113_("§c[HarmoPolice Radio] Nombre maximum de fréquences atteint ("
                            + maxFreq + "). Impossible d'en créer une nouvelle."));
                    return;
                }

                Optional<RadioFrequency> created = manager.createFrequency(cleanName, cleanDesc, senderUuid);

                // An empty result is reported to the sender as a name already in use, and nothing
                // else changes.
                if (created.isEmpty()) {
                    sender.m_213846_(Component.m_237113_("§c[HarmoPolice Radio] Une fréquence nommée « "
                            + cleanName + " » existe déjà."));
                    return;
                }

                RadioFrequency freq = created.get();
                // The creator is added as a member before the frequency is made active, the same
                // order JOIN uses in C2SRadioActionPacket.
                manager.addMember(freq.getId(), senderUuid);
                cap.setActiveFrequency(freq.getId());

                sender.m_213846_(Component.m_237113_("§a[HarmoPolice Radio] Fréquence « "
                        + cleanName + " » créée avec succès, rejointe et activée."));
                PoliceRadioItem.sendRadioSync(sender);
            });
        });
        ctx.setPacketHandled(true);
    }
}
