/*
 * Checks that police data and the handcuffed state survive a logout, a server restart, a death, a
 * return from the End and a dimension change. It also checks that the radio shows an offline
 * member with his saved rank and status. Cuffing first goes through the handcuff item, so that a
 * running cooldown exists to be restored. The last test calls deserializeNBT directly to pin down
 * which fields a load keeps, resets or clears.
 */
package fr.obrelix.harmopolice.common.capability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.obrelix.harmopolice.Host;
import fr.obrelix.harmopolice.common.config.ServerConfig;
import fr.obrelix.harmopolice.common.data.PlayerStatus;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.logic.HandcuffHelper;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CPlayerHandcuffSyncPacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CRadioSyncPacket;
import fr.obrelix.harmopolice.common.radio.RadioMemberDTO;
import fr.obrelix.harmopolice.common.registry.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistenceTest {
    private static void run(MinecraftServer server, String line) {
        server.runCommand(CommandSourceStack.console(server), line);
    }

    /** The officer cuffs the target with handcuffs (a 30 s cooldown), then the console cuffs the officer. */
    private static void cuffAfterUsingHandcuffs(MinecraftServer server, ServerPlayer officer, ServerPlayer target) {
        // Using the handcuffs starts the item's cooldown on the officer (600 ticks, checked by
        // assertCuffedWithCooldown). The console then cuffs the officer himself, so a cuffed
        // player also has a cooldown to save.
        officer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HANDCUFFS.get()));
        officer.interactOn(target, InteractionHand.MAIN_HAND);
        run(server, "harmopolice cuff " + officer.m_36316_().getName());
    }

    private static List<Object> saved(ServerPlayer player) {
        IPlayerPoliceData d = Host.data(player);
        // Positions in the list: 0 rank, 1 status, 2 badge number, 3 matricule, 4 service, 5
        // recruitment date, 6 cooldown expiry, 7 handcuffed. The tests pick fields by these
        // indexes.
        return List.of(d.getRank(), d.getStatus(), d.getBadgeNumber(), d.getMatricule(), d.getService(),
                d.getRecruitmentDate(), d.getHandcuffCooldownExpiry(), d.isHandcuffed());
    }

    /** Cuffed in memory with the slowdown, and the handcuffs' cooldown put back from the saved expiry. */
    private static void assertCuffedWithCooldown(ServerPlayer player) {
        assertTrue(HandcuffHelper.HANDCUFFED_PLAYERS.contains(player.m_20148_()));
        // The attribute must equal 0.1 × (1 + HANDCUFF_SPEED_REDUCTION); a setting of -0.5, for
        // example, gives 0.1 × 0.5 = 0.05.
        assertEquals(0.1 * (1 + ServerConfig.HANDCUFF_SPEED_REDUCTION.get()), player.m_21051_(Attributes.f_22279_).getValue(), 1e-9);
        int left = player.m_36335_().remaining(ModItems.HANDCUFFS.get());
        // The cooldown is at most 600 ticks, and the lower bound of 590 allows for the few ticks
        // between cuffing and this check.
        assertTrue(left > 590 && left <= 600, "cooldown " + left);
    }

    @Test
    void logoutAndLoginAlsoAfterARestartRebuildTheCuffedOfficer(@TempDir Path world) throws Exception {
        MinecraftServer server = Host.server(Dist.DEDICATED_SERVER, world);
        ServerPlayer bob = server.join("Bob", false);
        run(server, "harmopolice grade set Bob SERGENT");
        cuffAfterUsingHandcuffs(server, bob, server.join("Carl", false));
        run(server, "harmopolice badge service Bob BAC Nord");
        Host.data(bob).setStatus(PlayerStatus.OCCUPE);
        List<Object> before = saved(bob);
        assertEquals(List.of(PoliceRank.SERGENT, PlayerStatus.OCCUPE, "BAC Nord", true),
                List.of(before.get(0), before.get(1), before.get(4), before.get(7)));

        // The first pass is a plain logout and login. The second stops the server and starts a new
        // one on the same world folder, so the data must come from the player file.
        for (boolean restart : new boolean[] {false, true}) {
            if (restart) {
                server.stop();
                server = Host.server(Dist.DEDICATED_SERVER, world);
            } else {
                server.leave(bob);
            }
            // Bob is no longer in the in-memory cuffed set, so his cuffed state after rejoining
            // has to be rebuilt from saved data.
            assertFalse(HandcuffHelper.HANDCUFFED_PLAYERS.contains(bob.m_20148_()));
            bob = server.join("Bob", false);
            assertEquals(before, saved(bob));
            assertCuffedWithCooldown(bob);
        }
        server.stop();
        // Read straight from the player file after the stop, to pin the on-disk location of the
        // rank.
        CompoundTag file = NbtIo.m_128937_(world.resolve("playerdata/" + bob.m_20148_() + ".dat").toFile());
        assertEquals("SERGENT", file.m_128469_("ForgeCaps").m_128469_("harmopolice:player_police_data").m_128461_("Rank"));
    }

    @Test
    void respawnCopiesTheDataAndACloneWithoutDeathIsCuffedAgain(@TempDir Path world) throws Exception {
        MinecraftServer server = Host.server(Dist.DEDICATED_SERVER, world);
        ServerPlayer dave = server.join("Dave", false);
        run(server, "harmopolice grade set Dave LIEUTENANT");
        cuffAfterUsingHandcuffs(server, dave, server.join("Erin", false));
        run(server, "harmopolice badge service Dave BAC Sud");
        Host.data(dave).setMatricule("POL-ANA1");
        List<Object> before = saved(dave);
        assertEquals(List.of(PoliceRank.LIEUTENANT, "POL-ANA1", "BAC Sud"), List.of(before.get(0), before.get(3), before.get(4)));

        // Death takes the handcuffs off; the rest is copied from the revived old player, whose data is then invalidated.
        ServerPlayer respawned = server.killAndRespawn(dave);
        // After death the eight values must match, except handcuffed at index 7, which becomes
        // false.
        List<Object> expected = new ArrayList<>(before);
        expected.set(7, false);
        assertEquals(expected, saved(respawned));
        assertFalse(dave.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).isPresent());
        assertFalse(HandcuffHelper.HANDCUFFED_PLAYERS.contains(dave.m_20148_()));

        // The console cuffs Dave again before he returns from the End. That clone is not a death,
        // so everything, the handcuffs and cooldown included, must carry over.
        run(server, "harmopolice cuff Dave");
        ServerPlayer back = server.returnFromEnd(respawned);
        assertEquals(before, saved(back));
        assertCuffedWithCooldown(back);
        server.stop();
    }

    @Test
    void dimensionChangeReappliesTheCooldownAndResendsTheCuffedState(@TempDir Path world) throws Exception {
        MinecraftServer server = Host.server(Dist.DEDICATED_SERVER, world);
        ServerPlayer fay = server.join("Fay", false);
        ServerPlayer gus = server.join("Gus", false);
        run(server, "harmopolice grade set Fay AGENT");
        cuffAfterUsingHandcuffs(server, fay, gus);
        gus.m_8999_(server.nether(), 0, 64, 0, 0, 0);
        // After 100 ticks, 500 of the 600 ticks remain; after Fay changes dimension,
        // assertCuffedWithCooldown expects the cooldown back above 590.
        server.tick(100);
        assertEquals(500, fay.m_36335_().remaining(ModItems.HANDCUFFS.get()));
        // Cleared so that only the packets sent because of Fay's dimension change are compared.
        gus.receivedPackets().clear();

        fay.m_8999_(server.nether(), 5, 70, 5, 0, 0);
        assertCuffedWithCooldown(fay);
        assertEquals(List.of(new S2CPlayerHandcuffSyncPacket(fay.m_20148_(), true, false, null)), gus.receivedPackets());
        server.stop();
    }

    @Test
    void radioShowsAnOfflineMemberWithHisSavedRankAndStatus(@TempDir Path world) throws Exception {
        MinecraftServer server = Host.server(Dist.DEDICATED_SERVER, world);
        ServerPlayer hal = server.join("Hal", true);
        ServerPlayer ida = server.join("Ida", false);
        run(server, "harmopolice grade set Ida CAPITAINE");
        // Ida is given a rank and status and then leaves, so Hal's radio list must show both from
        // her saved data while she is offline.
        Host.data(ida).setStatus(PlayerStatus.EN_INTERVENTION);
        run(server, "harmopolice radio create Patrouille Nuit");
        run(server, "harmopolice radio addmember Patrouille Hal");
        run(server, "harmopolice radio addmember Patrouille Ida");
        server.leave(ida);

        hal.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.POLICE_RADIO.get()));
        hal.useItem(InteractionHand.MAIN_HAND);
        // The last packet Hal received, right after using the radio, is read as the radio sync.
        S2CRadioSyncPacket sync = (S2CRadioSyncPacket) hal.receivedPackets().get(hal.receivedPackets().size() - 1);
        assertTrue(sync.frequencies().get(0).members().contains(
                new RadioMemberDTO("Ida", PoliceRank.CAPITAINE, false, PlayerStatus.EN_INTERVENTION)), sync.toString());
        server.stop();
    }

    @Test
    void deserializeKeepsAbsentKeysResetsStatusAndClearsSessionState() {
        PlayerPoliceData data = new PlayerPoliceData();
        data.setMatricule("POL-1");
        data.setService("GIGN");
        data.setHandcuffed(true);
        data.setStatus(PlayerStatus.HORS_SERVICE);
        data.setEscortTarget(UUID.randomUUID());
        data.setBeingTested(true);
        data.setTestProgress(40);
        data.setActiveFrequency(UUID.randomUUID());
        CompoundTag tag = new CompoundTag();
        // Only Rank is present, and in lower case; the load still reads it as COMMANDANT.
        tag.m_128359_("Rank", "commandant");
        data.deserializeNBT(tag);

        // Keys missing from the tag leave matricule, service and handcuffed unchanged. The status
        // falls back to DISPONIBLE, and the session fields (escort target, test flag and progress,
        // active frequency) are cleared.
        assertEquals(List.of(PoliceRank.COMMANDANT, "POL-1", "GIGN", true, PlayerStatus.DISPONIBLE),
                List.of(data.getRank(), data.getMatricule(), data.getService(), data.isHandcuffed(), data.getStatus()));
        assertFalse(data.isBeingEscorted() || data.isBeingTested());
        assertEquals(0, data.getTestProgress());
        assertNull(data.getActiveFrequency());
    }
}
