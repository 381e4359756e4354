/*
 * Creates the mod's one Forge SimpleChannel, named harmopolice:main, and registers on it each
 * message that client and server exchange, with its encode, decode and handle methods. The channel
 * accepts a peer only if it reports exactly the same version string. register() hands out message
 * ids in call order, starting from zero. Other code, such as HandcuffHelper.syncToClients, sends
 * through INSTANCE, and the message classes must be registered before they are sent.
 */
package fr.obrelix.harmopolice.common.network;

import fr.obrelix.harmopolice.common.network.packet.c2s.C2SBreathProgressPacket;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SOpenBadgePacket;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SPlayerStrugglePacket;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SRadioActionPacket;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SRadioCreatePacket;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SRadioEmergencyPacket;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SRadioMessagePacket;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SSetStatusPacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CBadgeDataPacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CBreathProgressSyncPacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CPlayerHandcuffSyncPacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CRadioMessagePacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CRadioSyncPacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CRequestBreathTestPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Gestionnaire central des paquets réseau de HarmoPolice.
 * Gère l'enregistrement des messages entre le client et le serveur.
 */
public class PacketHandler {
    /**
     * Both acceptance predicates compare with equals, so a client and a server holding different
     * strings refuse each other.
     */
    private static final String PROTOCOL_VERSION = "1.0.0";
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("harmopolice", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );
    /**
     * The counter behind nextId starts at 0 and rises by one per registered message, giving ids 0
     * to 13 for the fourteen messages below.
     */
    private static int packetId = 0;

    private static int nextId() {
        // The post-increment returns the current value and then raises the counter, so the first
        // call yields 0.
        return packetId++;
    }

    /**
     * Enregistre tous les paquets du mod.
     */
    public static void register() {
        // Client -> Serveur
        INSTANCE.registerMessage(nextId(), C2SPlayerStrugglePacket.class,
                C2SPlayerStrugglePacket::encode,
                C2SPlayerStrugglePacket::decode,
                C2SPlayerStrugglePacket::handle);

        // Serveur -> Client
        INSTANCE.registerMessage(nextId(), S2CPlayerHandcuffSyncPacket.class,
                S2CPlayerHandcuffSyncPacket::encode,
                S2CPlayerHandcuffSyncPacket::decode,
                S2CPlayerHandcuffSyncPacket::handle);

        // Insigne (Badge)
        INSTANCE.registerMessage(nextId(), S2CBadgeDataPacket.class,
                S2CBadgeDataPacket::encode,
                S2CBadgeDataPacket::decode,
                S2CBadgeDataPacket::handle);

        // Ids follow registration order: C2SOpenBadgePacket is the fourth call and gets id 3.
        // Inserting or moving a registration shifts every later id, so client and server must
        // register the same list in the same order.
        INSTANCE.registerMessage(nextId(), C2SOpenBadgePacket.class,
                C2SOpenBadgePacket::encode,
                C2SOpenBadgePacket::decode,
                C2SOpenBadgePacket::handle);

        // Éthylotest
        INSTANCE.registerMessage(nextId(), S2CRequestBreathTestPacket.class,
                S2CRequestBreathTestPacket::encode,
                S2CRequestBreathTestPacket::decode,
                S2CRequestBreathTestPacket::handle);

        INSTANCE.registerMessage(nextId(), S2CBreathProgressSyncPacket.class,
                S2CBreathProgressSyncPacket::encode,
                S2CBreathProgressSyncPacket::decode,
                S2CBreathProgressSyncPacket::handle);

        // The breath-test messages take ids 4 to 6, with the client-to-server progress message
        // last.
        INSTANCE.registerMessage(nextId(), C2SBreathProgressPacket.class,
                C2SBreathProgressPacket::encode,
                C2SBreathProgressPacket::decode,
                C2SBreathProgressPacket::handle);

        // --- Radio System ---
        // C2S
        INSTANCE.registerMessage(nextId(), C2SRadioActionPacket.class,
                C2SRadioActionPacket::encode,
                C2SRadioActionPacket::decode,
                C2SRadioActionPacket::handle);
        // The radio messages from the client take ids 7 to 11, in the order written here.
        INSTANCE.registerMessage(nextId(), C2SRadioCreatePacket.class,
                C2SRadioCreatePacket::encode,
                C2SRadioCreatePacket::decode,
                C2SRadioCreatePacket::handle);
        INSTANCE.registerMessage(nextId(), C2SSetStatusPacket.class,
                C2SSetStatusPacket::encode,
                C2SSetStatusPacket::decode,
                C2SSetStatusPacket::handle);
        INSTANCE.registerMessage(nextId(), C2SRadioEmergencyPacket.class,
                C2SRadioEmergencyPacket::encode,
                C2SRadioEmergencyPacket::decode,
                C2SRadioEmergencyPacket::handle);
        INSTANCE.registerMessage(nextId(), C2SRadioMessagePacket.class,
                C2SRadioMessagePacket::encode,
                C2SRadioMessagePacket::decode,
                C2SRadioMessagePacket::handle);
        // S2C
        INSTANCE.registerMessage(nextId(), S2CRadioSyncPacket.class,
                S2CRadioSyncPacket::encode,
                S2CRadioSyncPacket::decode,
                S2CRadioSyncPacket::handle);
        // This is the last registration, so S2CRadioMessagePacket gets id 13 and packetId ends at
        // 14.
        INSTANCE.registerMessage(nextId(), S2CRadioMessagePacket.class,
                S2CRadioMessagePacket::encode,
                S2CRadioMessagePacket::decode,
                S2CRadioMessagePacket::handle);
    }
}
