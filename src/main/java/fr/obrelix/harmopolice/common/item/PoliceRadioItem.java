/*
 * Lets police officers, and players passing m_20310_(2), fetch a snapshot of the radio
 * frequencies. m_7203_ checks access, then sendRadioSync reads every frequency from RadioManager
 * and sends them with the player's active frequency and status in one S2CRadioSyncPacket. Member
 * lists and message history are filled only for frequencies the player belongs to. Member details
 * come from the live player list when the member is online, otherwise from that member's saved
 * .dat file through the two offline helpers.
 */
package fr.obrelix.harmopolice.common.item;

import fr.obrelix.harmopolice.HarmoPolice;
import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.data.PlayerStatus;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.network.PacketHandler;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CRadioSyncPacket;
import fr.obrelix.harmopolice.common.radio.RadioFrequencyDTO;
import fr.obrelix.harmopolice.common.radio.RadioManager;
import fr.obrelix.harmopolice.common.radio.RadioMemberDTO;
import fr.obrelix.harmopolice.common.radio.RadioMessageDTO;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.network.PacketDistributor;

/**
 * Item PoliceRadio : un clic droit envoie au joueur l'état des fréquences radio.
 */
public class PoliceRadioItem extends Item {

    public PoliceRadioItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            // Restreindre l'usage de la radio aux policiers (ou aux opérateurs)
            boolean[] authorized = {false};
            serverPlayer.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(capability -> {
                if (capability.getRank().isPoliceOfficer() || serverPlayer.m_20310_(2)) {
                    authorized[0] = true;
                }
            });

            if (!authorized[0]) {
                serverPlayer.m_213846_(Component.m_237113_("§c[HarmoPolice Radio] Seuls les policiers en service peuvent utiliser la radio."));
                // The refusal returns before sendRadioSync, so no packet is sent.
                return InteractionResultHolder.m_19100_(player.m_21120_(hand));
            }

            sendRadioSync(serverPlayer);
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }

    /**
     * Assemble la liste des fréquences depuis le RadioManager et l'envoie au joueur.
     */
    public static void sendRadioSync(ServerPlayer player) {
        // When the capability is absent, nothing is sent at all.
        player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            UUID playerUuid = player.m_20148_();
            UUID activeFreqId = data.getActiveFrequency();

            RadioManager manager = RadioManager.get(player.m_284548_());
            // Among ranks, only COMMISSAIRE gets canCreate; other officers must pass m_20310_(2)
            // instead.
            boolean canCreate = data.getRank() == PoliceRank.COMMISSAIRE ||
                               player.m_20310_(2);
            PlayerStatus clientStatus = data.getStatus();

            List<RadioFrequencyDTO> dtos = manager.getAllFrequencies().stream()
                .map(freq -> {
                    // Non-members still see the frequency's id, name, description and member
                    // count, but with empty member and history lists.
                    boolean isMember = freq.isMember(playerUuid);

                    List<RadioMemberDTO> members;
                    if (isMember) {
                        members = freq.getMembers().stream()
                            .map(uuid -> {
                                // A null result from the player-list lookup by UUID means the
                                // member is not connected, which selects the offline branch.
                                ServerPlayer memberPlayer = player.m_20194_().m_6846_().m_11259_(uuid);
                                boolean online = memberPlayer != null;
                                String name;
                                PoliceRank rank;
                                PlayerStatus status;
                                
                                if (online) {
                                    name = memberPlayer.m_36316_().getName();
                                    // An online member without the capability gets NONE and
                                    // DISPONIBLE, the same defaults the offline helpers return.
                                    rank = memberPlayer.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA)
                                        .map(d -> d.getRank()).orElse(PoliceRank.NONE);
                                    status = memberPlayer.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA)
                                        .map(d -> d.getStatus()).orElse(PlayerStatus.DISPONIBLE);
                                } else {
                                    // The name comes from the server's profile cache, falling back
                                    // to "Inconnu" for a UUID it does not know.
                                    name = player.m_20194_().m_129927_().m_11002_(uuid)
                                        .map(profile -> profile.getName()).orElse("Inconnu");
                                    // Rank and status each open and parse the same .dat file, so
                                    // each offline member costs two file reads on every sync.
                                    rank = getOfflinePlayerRank(player.m_20194_(), uuid);
                                    status = getOfflinePlayerStatus(player.m_20194_(), uuid);
                                }

                                return new RadioMemberDTO(name, rank, online, status);
                            })
                            .collect(Collectors.toList());
                    } else {
                        members = Collections.emptyList();
                    }

                    // The frequency's history list is put into the DTO directly, not copied.
                    List<RadioMessageDTO> messageHistory = isMember ? freq.getMessageHistory() : Collections.emptyList();

                    return new RadioFrequencyDTO(
                        freq.getId(),
                        freq.getName(),
                        freq.getDescription(),
                        freq.getMemberCount(),
                        isMember,
                        members,
                        messageHistory
                    );
                })
                .collect(Collectors.toList());

            // activeFreqId is sent exactly as the capability holds it, even if it is not in the
            // frequency list.
            PacketHandler.INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> player),
                new S2CRadioSyncPacket(dtos, activeFreqId, canCreate, clientStatus)
            );
        });
    }

    /**
     * Resolves "<uuid>.dat" inside the directory given by m_129843_(LevelResource.f_78176_). It
     * then walks ForgeCaps, then harmopolice:player_police_data, then Rank, checking each key with
     * the tag type id that the following read expects. A missing file or key returns NONE
     * silently.
     */
    private static PoliceRank getOfflinePlayerRank(MinecraftServer server, UUID playerUuid) {
        try {
            Path playerFilePath = server.m_129843_(LevelResource.f_78176_).resolve(playerUuid.toString() + ".dat");
            if (Files.exists(playerFilePath)) {
                CompoundTag rootTag = NbtIo.m_128937_(playerFilePath.toFile());
                if (rootTag.m_128425_("ForgeCaps", 10)) {
                    CompoundTag forgeCaps = rootTag.m_128469_("ForgeCaps");
                    if (forgeCaps.m_128425_("harmopolice:player_police_data", 10)) {
                        CompoundTag policeTag = forgeCaps.m_128469_("harmopolice:player_police_data");
                        if (policeTag.m_128425_("Rank", 8)) {
                            return PoliceRank.fromString(policeTag.m_128461_("Rank"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any read or parse failure is logged with the UUID and falls back to NONE, so one bad
            // file does not break the sync for the other members.
            HarmoPolice.LOGGER.error("Failed to read offline player rank for " + playerUuid, e);
        }
        return PoliceRank.NONE;
    }

    /**
     * Follows the same path as getOfflinePlayerRank but reads the Status key, defaulting to
     * DISPONIBLE on a missing file, a missing key or an exception.
     */
    private static PlayerStatus getOfflinePlayerStatus(MinecraftServer server, UUID playerUuid) {
        try {
            Path playerFilePath = server.m_129843_(LevelResource.f_78176_).resolve(playerUuid.toString() + ".dat");
            if (Files.exists(playerFilePath)) {
                CompoundTag rootTag = NbtIo.m_128937_(playerFilePath.toFile());
                if (rootTag.m_128425_("ForgeCaps", 10)) {
                    CompoundTag forgeCaps = rootTag.m_128469_("ForgeCaps");
                    if (forgeCaps.m_128425_("harmopolice:player_police_data", 10)) {
                        CompoundTag policeTag = forgeCaps.m_128469_("harmopolice:player_police_data");
                        if (policeTag.m_128425_("Status", 8)) {
                            return PlayerStatus.fromString(policeTag.m_128461_("Status"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            HarmoPolice.LOGGER.error("Failed to read offline player status for " + playerUuid, e);
        }
        return PlayerStatus.DISPONIBLE;
    }
}
