/*
 * Lets a client ask the server for the badge details of another online player, and sends the
 * answer only to the asking player. After a 500 ms per-player throttle, the handler runs on the
 * server thread and looks the target up by UUID. It rejects targets farther than 2.5 times the
 * configured handcuff distance. It then prefers the data stored on a police badge held in the main
 * or off hand, and otherwise falls back to the target's police-data capability. Both paths build
 * an S2CBadgeDataPacket and send it through PacketHandler.INSTANCE.
 */
package fr.obrelix.harmopolice.common.network.packet.c2s;

import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.config.ServerConfig;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.network.PacketHandler;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CBadgeDataPacket;
import fr.obrelix.harmopolice.common.registry.ModItems;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Packet envoyé du client vers le serveur pour consulter le badge d'un joueur proche.
 */
public class C2SOpenBadgePacket {
    /**
     * UUID of the player whose badge is requested; it is the only value encode writes and decode
     * reads.
     */
    private final UUID targetUuid;

    public C2SOpenBadgePacket(UUID targetUuid) {
        this.targetUuid = targetUuid;
    }

    public static void encode(C2SOpenBadgePacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.targetUuid);
    }

    public static C2SOpenBadgePacket decode(FriendlyByteBuf buf) {
        return new C2SOpenBadgePacket(buf.m_130259_());
    }

    // Cache de limitation de débit (Throttle) : dernier instant de requête de badge par joueur
    public static final ConcurrentHashMap<UUID, Long> LAST_BADGE_REQUEST_TIME = new ConcurrentHashMap<>();

    public static void handle(C2SOpenBadgePacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            // 🛡️ Protection DoS : on ignore la requête si elle vient trop tôt (< 500ms)
            long currentTime = System.currentTimeMillis();
            UUID uuid = sender.m_20148_();
            // Missing entries default to 0, so a player's first request is never throttled; only
            // accepted requests move the stored time.
            long lastTime = LAST_BADGE_REQUEST_TIME.getOrDefault(uuid, 0L);
            if (currentTime - lastTime < 500L) {
                context.setPacketHandled(true);
                return;
            }
            LAST_BADGE_REQUEST_TIME.put(uuid, currentTime);

            context.enqueueWork(() -> {
                ServerPlayer target = sender.m_20194_().m_6846_().m_11259_(packet.targetUuid);
                // A target UUID that m_11259_ does not resolve produces no reply at all.
                if (target == null) return;

                // 🔒 Validation Anti-Cheat : vérification de la portée (2.5x la portée des menottes)
                double maxDist = ServerConfig.HANDCUFF_USE_DISTANCE.get();
                // With a HANDCUFF_USE_DISTANCE of 4, targets whose m_20270_ value is at most 10
                // are accepted; anything farther is silently ignored.
                if (sender.m_20270_(target) > maxDist * 2.5) {
                    return;
                }

                // On cherche le badge du joueur (Main Principale en priorité)
                ItemStack targetBadge = target.m_21120_(InteractionHand.MAIN_HAND);
                // The off hand is read only when the main hand holds no badge, so a badge in the
                // main hand always wins.
                if (!targetBadge.m_150930_(ModItems.POLICE_BADGE.get())) targetBadge = target.m_21120_(InteractionHand.OFF_HAND);

                // Badge data is used only when the chosen stack is a police badge with a tag
                // holding an OwnerUUID key; a badge without one falls through to the capability
                // path.
                if (targetBadge.m_150930_(ModItems.POLICE_BADGE.get()) && targetBadge.m_41782_() && targetBadge.m_41783_().m_128441_("OwnerUUID")) {
                    CompoundTag tag = targetBadge.m_41783_();
                    UUID ownerUuid = UUID.fromString(tag.m_128461_("OwnerUUID"));
                    String ownerName = tag.m_128461_("OwnerName");
                    // All reply fields come from the badge tag by key, so the reply names the
                    // owner recorded on the badge, which need not be the target holding it.
                    PoliceRank rank = PoliceRank.fromString(tag.m_128461_("Grade"));
                    String badgeNumber = tag.m_128461_("BadgeNumber");
                    String matricule = tag.m_128461_("Matricule");
                    String service = tag.m_128461_("Service");
                    long recruitmentDate = tag.m_128454_("RecruitmentDate");
                    // Réponse avec les informations officielles du badge
                    S2CBadgeDataPacket response = new S2CBadgeDataPacket(ownerUuid, ownerName, rank, badgeNumber, matricule, service, recruitmentDate, true);
                    // On renvoie la réponse UNIQUEMENT au demandeur
                    PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sender), response);
                } else {
                    // Without a usable badge, the reply uses the target's own UUID, display name
                    // and capability values; if the capability is absent, nothing is sent.
                    target.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(cap -> {
                        S2CBadgeDataPacket response = new S2CBadgeDataPacket(
                                target.m_20148_(),
                                target.m_7755_().getString(),
                                cap.getRank(),
                                cap.getBadgeNumber(),
                                cap.getMatricule(),
                                cap.getService(),
                                cap.getRecruitmentDate(),
                                true
                        );
                        PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sender), response);
                    });
                }
            });
        }
        // Reached on the accepted path and when there is no sender; the throttled path marks the
        // packet handled itself before returning.
        context.setPacketHandled(true);
    }
}
