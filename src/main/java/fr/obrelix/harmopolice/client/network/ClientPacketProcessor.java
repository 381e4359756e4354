/*
 * Applies server-to-client packets on the client side. Handcuff state goes into the matching
 * player's capability, badge and radio data open or refresh screens, and radio messages become
 * chat lines. Three public static fields hold state across calls: the breath-test handlers
 * overwrite the active flag and progress, and radio sync records the active frequency. Handlers
 * that touch the world or the local player first check them for null and skip that part when they
 * are absent.
 */
package fr.obrelix.harmopolice.client.network;

import fr.obrelix.harmopolice.client.gui.BadgeDisplayData;
import fr.obrelix.harmopolice.client.gui.PoliceBadgeScreen;
import fr.obrelix.harmopolice.client.gui.RadioScreen;
import fr.obrelix.harmopolice.common.capability.IPlayerPoliceData;
import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CBadgeDataPacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CBreathProgressSyncPacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CPlayerHandcuffSyncPacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CRadioMessagePacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CRadioSyncPacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CRequestBreathTestPacket;
import fr.obrelix.harmopolice.common.radio.RadioMessageDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Handles client-side receipt of police mod S2C packets.
 */
public class ClientPacketProcessor {

    /**
     * These are written by the handlers below and start as no test running, zero progress and no
     * active frequency.
     */
    public static boolean isUnderTest = false;
    public static float breathalyzerProgress = 0.0f;
    public static UUID clientActiveFrequencyId = null;

    /**
     * Client-side sync of handcuff state for a player.
     */
    public static void handleHandcuffSync(S2CPlayerHandcuffSyncPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        // With no world or no player for that UUID, the packet changes nothing; a missing
        // capability is skipped by ifPresent.
        if (mc.f_91073_ != null) {
            Player player = mc.f_91073_.m_46003_(packet.playerUuid());
            if (player != null) {
                player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent((IPlayerPoliceData cap) -> {
                    cap.setHandcuffed(packet.handcuffed());
                    cap.setEscortTarget(packet.escortTarget());
                });
            }
        }
    }

    /**
     * Server-to-client: badge data received — open the badge screen if requested.
     */
    public static void handleBadgeData(S2CBadgeDataPacket packet) {
        // A packet with openScreen false opens nothing here.
        if (packet.openScreen()) {
            BadgeDisplayData data = new BadgeDisplayData(
                    packet.subjectUuid(),
                    packet.playerName(),
                    packet.rank(),
                    packet.badgeNumber(),
                    packet.matricule(),
                    packet.service(),
                    packet.recruitmentDate()
            );
            Minecraft.m_91087_().m_91152_(new PoliceBadgeScreen(data));
        }
    }

    /**
     * Server-to-client: show breathalyzer HUD.
     */
    public static void handleRequestBreathTest(S2CRequestBreathTestPacket packet) {
        // A new test always restarts progress at zero, whatever an earlier test reached.
        ClientPacketProcessor.isUnderTest = true;
        ClientPacketProcessor.breathalyzerProgress = 0.0f;
    }

    /**
     * Server-to-client: update breathalyzer HUD.
     */
    public static void handleBreathProgressSync(S2CBreathProgressSyncPacket packet) {
        // A sync can also end the test: active false clears the flag while keeping the last
        // progress value.
        ClientPacketProcessor.isUnderTest = packet.active();
        ClientPacketProcessor.breathalyzerProgress = packet.progress();
    }

    /**
     * Server-to-client: open or refresh the RadioScreen with the frequency list.
     * Only creates a new screen if one is not already open.
     */
    public static void handleRadioSync(S2CRadioSyncPacket packet) {
        // The frequency is stored before the screen check, so it updates whether or not a
        // RadioScreen is open.
        ClientPacketProcessor.clientActiveFrequencyId = packet.activeFrequencyId();
        Minecraft mc = Minecraft.m_91087_();
        // An open RadioScreen is refreshed in place; any other current screen is replaced by a new
        // RadioScreen.
        if (mc.f_91080_ instanceof RadioScreen radioScreen) {
            radioScreen.refreshData(packet.frequencies(), packet.activeFrequencyId(), packet.canCreate(), packet.clientStatus());
        } else {
            mc.m_91152_(new RadioScreen(
                    packet.frequencies(), packet.activeFrequencyId(), packet.canCreate(), packet.clientStatus()));
        }
    }

    /**
     * Server-to-client: live radio message in chat.
     */
    public static void handleRadioMessage(S2CRadioMessagePacket packet) {
        Minecraft mc = Minecraft.m_91087_();

        // Chat output needs the local player, but the screen append below runs even without one.
        if (mc.f_91074_ != null) {
            String freqName = packet.frequencyName();
            String header;
            // The space-suffixed prefix is checked first, so "Police 2" keeps its name in the tag.
            // Exactly "police", in any case, gets the bare POLICE tag, and every other name is
            // shown upper-cased.
            if (freqName.toLowerCase().startsWith("police ")) {
                header = "§8[§c📻 POLICE§8][§b" + freqName + "§8]";
            } else if (freqName.equalsIgnoreCase("police")) {
                header = "§8[§c📻 POLICE§8]";
            } else {
                header = "§8[§b📻 " + freqName.toUpperCase() + "§8]";
            }
            
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            // Formatted in the JVM default time zone; only the normal-message branch uses it.
            String timeStr = sdf.format(new Date(packet.timestamp()));

            if (packet.message().startsWith("[⚠️ ALERTE DETRESSE]")) {
                int posIdx = packet.message().indexOf("Pos: ");
                // Only the text after "Pos: " (5 characters) is kept, e.g. "...Pos: 10 64 -3"
                // gives "10 64 -3"; if the marker is missing, the whole message is shown.
                String posInfo = posIdx != -1 ? packet.message().substring(posIdx + 5) : packet.message();
                
                String border = "§c[🚨 DETRESSE]";
                String freqTag = "§8[§b" + packet.frequencyName() + "§8] ";
                String senderInfo = packet.senderRank().getColorCode() + packet.senderName() + " (" + packet.senderRank().name() + ")";
                String pointer = "§e ➔ Pos: ";
                String posText = "§f" + posInfo;
                // A distress alert posts a single line with no timestamp or time header.
                mc.f_91074_.m_213846_(Component.m_237113_(border + freqTag + senderInfo + pointer + posText));
            } else {
                String line1 = "§8[" + timeStr + "] " + header;
                String line2 = packet.senderRank().getColorCode() + "[" + packet.senderRank().name() + "] " + packet.senderName() + " §7:";
                String line3 = "§f" + packet.message();
                        
                // A normal message posts one chat component whose three parts are split by
                // newlines: time and header, rank and sender, then the text.
                mc.f_91074_.m_213846_(Component.m_237113_(line1 + "\n" + line2 + "\n" + line3));
            }
        }

        // Any open RadioScreen also receives the message, distress alerts included.
        if (mc.f_91080_ instanceof RadioScreen radioScreen) {
            radioScreen.appendLiveMessage(packet.frequencyId(), new RadioMessageDTO(
                    packet.senderName(), packet.senderRank(), packet.message(), packet.timestamp()));
        }
    }
}
