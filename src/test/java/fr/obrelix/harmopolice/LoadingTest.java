/*
 * Loads the mod on a dedicated-server host and checks, in one pass, that the six items and the
 * creative tab are registered and that the player capability exists. It also checks that each
 * packet class has its expected network id and that a freshly joined player starts with default
 * police data.
 */
package fr.obrelix.harmopolice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.obrelix.harmopolice.common.capability.IPlayerPoliceData;
import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.data.PlayerStatus;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.network.PacketHandler;
import fr.obrelix.harmopolice.common.network.packet.c2s.*;
import fr.obrelix.harmopolice.common.network.packet.s2c.*;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {
    @Test
    void loadsItemsTabCapabilityPacketsAndPlayerData(@TempDir Path world) throws Exception {
        MinecraftServer server = Host.server(Dist.DEDICATED_SERVER, world);

        for (String item : List.of("handcuffs", "handcuff_key", "police_badge", "matraque", "police_radio", "breathalyzer")) {
            assertTrue(ForgeRegistries.ITEMS.getKeys().contains(new ResourceLocation("harmopolice", item)), item);
        }
        assertTrue(ForgeRegistries.CREATIVE_MODE_TABS.getKeys().contains(new ResourceLocation("harmopolice", "harmo_police_tab")));
        assertTrue(PlayerPoliceDataProvider.PLAYER_POLICE_DATA.isRegistered());

        // A class's index in this list is the id it must have, from 0 to 13. Inserting a packet
        // anywhere but the end shifts every later id and fails the loop below.
        List<Class<?>> order = List.of(C2SPlayerStrugglePacket.class, S2CPlayerHandcuffSyncPacket.class, S2CBadgeDataPacket.class,
                C2SOpenBadgePacket.class, S2CRequestBreathTestPacket.class, S2CBreathProgressSyncPacket.class,
                C2SBreathProgressPacket.class, C2SRadioActionPacket.class, C2SRadioCreatePacket.class, C2SSetStatusPacket.class,
                C2SRadioEmergencyPacket.class, C2SRadioMessagePacket.class, S2CRadioSyncPacket.class, S2CRadioMessagePacket.class);
        for (int id = 0; id < order.size(); id++) {
            assertEquals(id, PacketHandler.INSTANCE.idOf(order.get(id)), order.get(id).getSimpleName());
        }

        // A player with no saved data gets PlayerPoliceData's starting values. The matricule stays
        // empty until a grade is first set, as the grade test in the command tests shows.
        IPlayerPoliceData data = Host.data(server.join("Alice", false));
        assertEquals(PoliceRank.NONE, data.getRank());
        assertEquals(PlayerStatus.DISPONIBLE, data.getStatus());
        assertEquals("Non assigné", data.getService());
        assertEquals("", data.getMatricule());
        assertFalse(data.isHandcuffed());
        server.stop();
    }
}
