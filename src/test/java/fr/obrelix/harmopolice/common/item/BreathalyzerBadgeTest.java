/*
 * Runs a full server with an embedded client through the breathalyzer and police badge items,
 * checking chat lines, packets, rendered pixels and the open screen. Each test builds its own
 * server in a temporary world, joins players, acts through interactOn or useItem, and advances
 * time with tick or real sleeps before stopping the server. The breath tests watch
 * ClientPacketProcessor.isUnderTest and the suspect's isBeingTested flag to see a test start and
 * end. The badge tests read the card screen back as text through card. Rank, service and
 * recruitment data are set directly on Host.data before the items are used.
 */
package fr.obrelix.harmopolice.common.item;

import static org.junit.jupiter.api.Assertions.*;

import fr.obrelix.harmopolice.Host;
import fr.obrelix.harmopolice.client.gui.PoliceBadgeScreen;
import fr.obrelix.harmopolice.client.network.ClientPacketProcessor;
import fr.obrelix.harmopolice.common.capability.IPlayerPoliceData;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CBadgeDataPacket;
import fr.obrelix.harmopolice.common.registry.ModItems;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class BreathalyzerBadgeTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    /**
     * Joins a player with the operator flag off, sets the rank and puts a fresh stack of the item
     * in the main hand; local goes straight to join, and each test makes local the player whose
     * screen or input it checks.
     */
    private static ServerPlayer officer(MinecraftServer server, String name, boolean local, PoliceRank rank, Item held) {
        ServerPlayer p = server.join(name, false, local);
        Host.data(p).setRank(rank);
        p.setItemInHand(MAIN, new ItemStack(held));
        return p;
    }

    /**
     * Text of the newest message; a player who has received none makes get(-1) fail, so every call
     * comes right after an action that messages that player.
     */
    private static String last(Player p) {
        return p.messageTexts().get(p.messageTexts().size() - 1);
    }

    /** The card on screen, its drawn strings joined without § codes; null when no card is open. */
    private static String card(Minecraft mc, Path png) throws Exception {
        if (!(mc.f_91080_ instanceof PoliceBadgeScreen screen)) return null;
        // Draws into an off-screen 480×270 image, with the mouse at -1, -1, outside that image.
        GuiGraphics g = new GuiGraphics(new BufferedImage(480, 270, BufferedImage.TYPE_INT_ARGB));
        screen.m_88315_(g, -1, -1, 0f);
        if (png != null) g.save(png);
        // Dropping each § and the character after it strips formatting codes, and joining with |
        // gives one ordered string such as NOM : |Officer|GRADE : |..., which the tests match
        // label by label.
        return g.texts().stream().map(t -> t.text().replaceAll("§.", "")).collect(Collectors.joining("|"));
    }

    @Test
    void breathTestShowsGaugeAndGivesNegativeThenPositive(@TempDir Path world) throws Exception {
        MinecraftServer server = Host.server(Dist.CLIENT, world);
        ServerPlayer suspect = server.join("Suspect", false, true);
        ServerPlayer officer = officer(server, "Officer", false, PoliceRank.AGENT, ModItems.BREATHALYZER.get());
        Minecraft mc = Minecraft.m_91087_();
        mc.holdKey(GLFW.GLFW_KEY_W, true);
        server.tick();
        // Holding W before any test makes the forward input read 1, the baseline for the later
        // check that a running test blocks it.
        assertEquals(1f, mc.f_91074_.input.f_108567_);

        // Two rounds on the same suspect: the first must read NÉGATIF, and the effect added at the
        // end of that round is what the second round expects to read as POSITIF.
        for (String expected : new String[] {"NÉGATIF", "POSITIF"}) {
            // CONSUME marks the request as sent; officer and suspect each get a line naming the
            // other.
            assertEquals(InteractionResult.CONSUME, officer.interactOn(suspect, MAIN));
            assertTrue(last(officer).contains("Demande de test envoyée à §eSuspect"));
            assertTrue(last(suspect).contains("L'officier §eOfficer §6vous demande de souffler"));
            BufferedImage frame = mc.renderFrame(0f);
            // While the test runs (168, 225) is the white border, and (171, 225) just inside it is
            // not yet cyan because nothing has been blown.
            assertEquals(0xFFFFFFFF, frame.getRGB(168, 225)); // gauge border
            assertNotEquals(0xFF00FFFF, frame.getRGB(171, 225));

            mc.holdKey(GLFW.GLFW_KEY_LEFT_SHIFT, true);
            // Holding sneak for 40 ticks shows cyan but sends no result, and 40 more ticks do; a
            // full blow therefore takes more than 40 and at most 80 ticks of holding.
            server.tick(40);
            // Under the test only sneak passes through the input.
            assertEquals(0f, mc.f_91074_.input.f_108567_);
            assertTrue(mc.f_91074_.input.f_108573_);
            assertEquals(0xFF00FFFF, mc.renderFrame(0f).getRGB(171, 225)); // cyan fill
            assertFalse(last(officer).contains("Résultat"));

            server.tick(40);
            // The word is prefixed §c§l for POSITIF and §a§l for NÉGATIF.
            assertTrue(last(officer).endsWith("Résultat de l'éthylotest pour §eSuspect §b: " + (expected.equals("POSITIF") ? "§c§l" : "§a§l") + expected));
            // The result clears both the client flag and the suspect's isBeingTested, and the
            // border pixel turns to 0xFF6A8FBF.
            assertFalse(ClientPacketProcessor.isUnderTest);
            assertEquals(0xFF6A8FBF, mc.renderFrame(0f).getRGB(168, 225)); // gauge closed
            assertFalse(Host.data(suspect).isBeingTested());

            // Sneak is released here and pressed again in the next round.
            mc.holdKey(GLFW.GLFW_KEY_LEFT_SHIFT, false);
            suspect.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 1000, 0));
            Thread.sleep(200); // the server takes one breath packet per 150 ms
        }
        server.stop();
    }

    @Test
    void breathRefusalsAndAborts(@TempDir Path world) throws Exception {
        MinecraftServer server = Host.server(Dist.CLIENT, world);
        ServerPlayer suspect = server.join("Suspect2", false, true);
        ServerPlayer cop = server.join("OpCop", true); // an operator without a rank may test
        cop.setItemInHand(MAIN, new ItemStack(ModItems.BREATHALYZER.get()));
        // Civil holds the breathalyzer but has rank NONE, so the request fails with the
        // officers-only message.
        ServerPlayer civil = officer(server, "Civil", false, PoliceRank.NONE, ModItems.BREATHALYZER.get());

        assertEquals(InteractionResult.FAIL, civil.interactOn(suspect, MAIN));
        assertTrue(last(civil).contains("Seuls les policiers"));
        // Along x, 3.1 is refused and 3 accepted below, so the starting reach lies between them; a
        // refused request leaves no test running on the client.
        suspect.setPos(3.1, 64, 0);
        assertEquals(InteractionResult.FAIL, cop.interactOn(suspect, MAIN));
        assertTrue(last(cop).contains("trop éloigné pour souffler"));
        assertFalse(ClientPacketProcessor.isUnderTest);

        suspect.setPos(3, 64, 0);
        cop.interactOn(suspect, MAIN);
        // A second request while one runs is refused with déjà en cours and leaves the first one
        // running.
        cop.interactOn(suspect, MAIN);
        assertTrue(last(cop).contains("déjà en cours"));
        assertTrue(ClientPacketProcessor.isUnderTest);

        suspect.setPos(7.5, 64, 0); // 2.5 × 3: still held
        server.tick();
        assertTrue(ClientPacketProcessor.isUnderTest);
        // Just past 7.5 the next tick cancels the test: both sides get a reason and both flags
        // drop.
        suspect.setPos(7.6, 64, 0);
        server.tick();
        assertTrue(last(suspect).contains("annulé (trop éloigné de l'officier)"));
        assertTrue(last(cop).contains("sur Suspect2 a été annulé (suspect trop éloigné)"));
        assertFalse(ClientPacketProcessor.isUnderTest);
        assertFalse(Host.data(suspect).isBeingTested());

        suspect.setPos(1, 64, 0);
        cop.interactOn(suspect, MAIN);
        assertTrue(ClientPacketProcessor.isUnderTest);
        // The officer leaving mid-test ends it on the next tick, clearing both flags as the
        // distance abort does.
        server.leave(cop);
        server.tick();
        assertFalse(ClientPacketProcessor.isUnderTest);
        assertFalse(Host.data(suspect).isBeingTested());
        server.stop();
    }

    @Test
    void badgeBindsOpensCardRefreshesAndShowsOwnerToOthers(@TempDir Path world) throws Exception {
        MinecraftServer server = Host.server(Dist.CLIENT, world);
        ServerPlayer officer = officer(server, "Officer", true, PoliceRank.LIEUTENANT, ModItems.POLICE_BADGE.get());
        IPlayerPoliceData data = Host.data(officer);
        data.setService("BAC Nord");
        data.setRecruitmentDate(1700049600000L); // 15/11/2023 at noon UTC
        // id is the officer's m_20148_() string without dashes, upper-cased; the matricule is POL-
        // plus its first four characters and the badge number HP- plus its first eight.
        String id = officer.m_20148_().toString().replace("-", "").toUpperCase();
        Minecraft mc = Minecraft.m_91087_();

        // The first use by a ranked player binds the badge, assigns the matricule, reports it in
        // chat and opens the card.
        officer.useItem(MAIN);
        assertEquals("POL-" + id.substring(0, 4), data.getMatricule());
        assertTrue(last(officer).endsWith("Matricule : §ePOL-" + id.substring(0, 4)));
        assertTrue(card(mc, world.resolve("card.png")).contains("NOM : |Officer|GRADE : |Lieutenant|MATRICULE : |POL-" + id.substring(0, 4)
                + "|SERVICE : |BAC Nord|RECRUTEMENT : |15/11/2023|N° BADGE : |HP-" + id.substring(0, 8) + "|LIEUTENANT|"));

        // After a rank change the next use reopens the card with the new grade, so the card
        // follows current data.
        data.setRank(PoliceRank.CAPITAINE);
        officer.useItem(MAIN);
        assertTrue(card(mc, null).contains("GRADE : |Capitaine|"));

        // Bob has no rank and a fresh badge: he is refused, and his stack still gives null from
        // m_41783_, so it was not bound to him.
        ServerPlayer bob = officer(server, "Bob", false, PoliceRank.NONE, ModItems.POLICE_BADGE.get());
        ItemStack owned = officer.m_21120_(MAIN);
        bob.useItem(MAIN);
        assertTrue(last(bob).contains("Cet insigne n'est pas attribué"));
        assertNull(bob.m_21120_(MAIN).m_41783_());
        // Holding the officer's bound stack, Bob gets exactly one S2CBadgeDataPacket with the
        // owner's details and current rank, not his own.
        bob.setItemInHand(MAIN, owned);
        bob.useItem(MAIN);
        List<Object> cards = bob.receivedPackets().stream().filter(p -> p instanceof S2CBadgeDataPacket).toList();
        assertEquals(List.of(new S2CBadgeDataPacket(officer.m_20148_(), "Officer", PoliceRank.CAPITAINE, "HP-" + id.substring(0, 8),
                "POL-" + id.substring(0, 4), "BAC Nord", 1700049600000L, true)), cards);
        server.stop();
    }

    @Test
    void showingBadgeOnPlayerOpensHisCardThrottledAndInRange(@TempDir Path world) throws Exception {
        MinecraftServer server = Host.server(Dist.CLIENT, world);
        ServerPlayer viewer = officer(server, "Viewer", true, PoliceRank.AGENT, ModItems.POLICE_BADGE.get());
        ServerPlayer bob = server.join("Bobby", false);
        ServerPlayer chief = officer(server, "Chief", false, PoliceRank.SERGENT, ModItems.POLICE_BADGE.get());
        // Chief uses his badge first so he has a matricule to show later.
        chief.useItem(MAIN);
        server.tick();
        Minecraft mc = Minecraft.m_91087_();

        // A player with no rank still gets a card, graded Civil.
        viewer.interactOn(bob, MAIN);
        assertTrue(card(mc, null).contains("Bobby|GRADE : |Civil|"));
        // A click inside the card keeps it open; one in the corner closes it.
        mc.click(200, 100); // on the card
        assertNotNull(mc.f_91080_);
        mc.click(5, 5);
        assertNull(mc.f_91080_);

        viewer.interactOn(chief, MAIN);
        assertNull(mc.f_91080_); // within 500 ms
        // Each 550 ms sleep clears the 500 ms throttle, so the next refusal can only come from
        // distance.
        Thread.sleep(550);
        chief.setPos(7.6, 64, 0);
        viewer.interactOn(chief, MAIN);
        assertNull(mc.f_91080_); // beyond 2.5 × use_distance
        Thread.sleep(550);
        chief.setPos(7.5, 64, 0);
        viewer.interactOn(chief, MAIN);
        assertTrue(card(mc, null).contains("Chief|GRADE : |Sergent|MATRICULE : |" + Host.data(chief).getMatricule()));
        // Showing someone's card sends the viewer no Consultation line.
        assertFalse(viewer.messageTexts().stream().anyMatch(m -> m.contains("Consultation")));
        // E closes the card, and Escape closes the viewer's own card opened through useItem.
        mc.pressKey(GLFW.GLFW_KEY_E);
        assertNull(mc.f_91080_);

        viewer.useItem(MAIN);
        assertNotNull(mc.f_91080_);
        mc.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.f_91080_);
        server.stop();
    }
}
